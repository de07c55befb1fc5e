package uk.co.alnolix.ecr;

/**
 * Thrown when the terminal does not respond to a request within TCP/IP timeouts.
 */
public class TerminalTimeoutException extends ECRException {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private: only this package raises it, with a free-text message.
	 */
	TerminalTimeoutException(final String message) {
		super(message);
	}

}
