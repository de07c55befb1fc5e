package uk.co.alnolix.ecr;

/**
 * Thrown when mandatory data is missing from a response message.
 */
public class ResponseDataMissingException extends ECRException {

	private static final long serialVersionUID = 1L;

	@Deprecated
	ResponseDataMissingException(final String message) {
		super(message);
	}
	
	/**
	 * The message is the tag name, for example R_ST_STATUS.
	 */
	ResponseDataMissingException(final ECRTagType type) {
		super(type.toString());
	}

}
