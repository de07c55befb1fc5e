package uk.co.alnolix.ecr;

import java.util.EventListener;

/**
 * EventListener for terminal print state changes.
 */
public interface PrintEventListener extends EventListener {
	
	/**
	 * Called when a print line is available.
	 * No action required.
	 * @param e Print event.
	 */
	public void printLine(final PrintEvent e);

	/**
	 * Called when terminal is reset during printing.
	 * No action required.
	 * @param e Print event.
	 */
	public void terminalReset(final PrintEvent e);
	
	/**
	 * Called when printing starts.
	 * No action required.
	 * @param e Print event.
	 */
	public void printingStarted(final PrintEvent e);

	/**
	 * Called when printing finishes.
	 * No action required.
	 * @param e Print event.
	 */
	public void printingFinished(final PrintEvent e);
	
}
