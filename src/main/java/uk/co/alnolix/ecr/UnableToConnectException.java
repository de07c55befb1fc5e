package uk.co.alnolix.ecr;

/**
 * Thrown when no connection can be established to the terminal.
 */
public class UnableToConnectException extends ECRException {

	private static final long serialVersionUID = 1L;
	
	UnableToConnectException(final String message) {
		super(message);
	}
	
	/**
	 * Keeps the underlying failure as the cause so its stack trace survives.
	 */
	UnableToConnectException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
