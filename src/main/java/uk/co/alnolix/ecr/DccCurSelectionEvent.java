package uk.co.alnolix.ecr;

/**
 * The receive event for Dynamic Currency Conversion (DCC).<br>

 *
 */
public interface DccCurSelectionEvent extends DccCurSelectionEventIn,
		DccCurSelectionEventOut {
	/**
	 * This is the Terminal the event came from; listeners set no reply, since the Out part is
	 * empty.
	 */
	public Terminal getSource();
}
