package uk.co.alnolix.ecr;

/**
 * Thrown when a response message type does not match a request message type.
 */
public class ResponseTypeMismatchException extends ECRException {

	private static final long serialVersionUID = 1L;

	@Deprecated
	ResponseTypeMismatchException(final String message) {
		super(message);
	}
	
	/**
	 * The message names the type actually received, not the type expected.
	 */
	ResponseTypeMismatchException(final ECRMessageType messageType) {
		super(messageType.toString());
	}

}
