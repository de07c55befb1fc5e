package uk.co.alnolix.ecr;

import java.net.InetAddress;

/**
 * Package-private counterpart of Terminal.waitForEvents that takes the terminal address; it
 * returns on any event, not a chosen one.
 */
interface WaitForEvents {

	/**
	 * Suspends the current thread until the next protocol event is received, or the thread is interrupted.
	 * This method will return on any protocol event, so cannot be relied on to wait forever.
	 * @param terminalAddress IP address of the terminal.
	 * @throws InterruptedException If the thread is interrupted whilst waiting.
	 */
	public void waitForEvents(InetAddress terminalAddress) throws InterruptedException;

}
