package uk.co.alnolix.ecr;

import java.util.EventListener;

/**
 * Listener for DCC requests
 *
 * @see EventObject
 * @see EventListener
 * @see DccCurSelectionEvent
 */
public interface DccCurSelectionEventListener extends EventListener {
	/**
	 * The method to pass DCC information to the EFT application.
	 *
	 * @param e the received DCC currency event
	 */
	public void performDccCurSelection(DccCurSelectionEvent e);
}
