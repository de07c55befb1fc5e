package uk.co.alnolix.ecr;

/**
 * Represents a terminal.
 */
public interface Terminal extends EventManager {
	
	/**
	 * Executes a command.
	 * @param command Command to execute.
	 * @return Response object.  Do not modify, or the transaction may have undefined results.
	 * @throws ECRException Thrown on transaction errors.
	 * @throws InterruptedException If the thread is interrupted whilst waiting for the response.
	 * @throws UnableToConnectException Thrown if no connection can be made to the terminal.
	 * @throws TerminalTimeoutException Thrown if the terminal does not respond to the request within TCP/IP timeouts.
	 */
	public <T> T executeCommand(final ECRCommand<T> command)
	throws ECRException, InterruptedException, UnableToConnectException, TerminalTimeoutException;
	
	/**
	 * Suspends the current thread until a protocol event is received, or the thread is interrupted.
	 * This method will return on any protocol event, so cannot be relied on to wait forever.
	 * @throws InterruptedException If the thread is interrupted whilst waiting.
	 */
	public void waitForEvents() throws InterruptedException;

}
