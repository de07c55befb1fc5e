package uk.co.alnolix.ecr;

/**
 * Thrown when there is a mismatch with the ECR protocol.
 */
public class ProtocolMismatchException extends ECRException {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private: only this package raises it, with a free-text message.
	 */
	ProtocolMismatchException(final String message) {
		super(message);
	}

}
