package uk.co.alnolix.ecr;

/**
 * Thrown when an attempt is made to create an {@link ECRTag} with a value too large for Java's data types.
 */
public class TagValueTooLargeException extends ECRException {

	private static final long serialVersionUID = 1L;

	@Deprecated
	TagValueTooLargeException(final String message) {
		super(message);
	}
	
	TagValueTooLargeException(final ECRTagType type, int len) {
		// For id 0x1f and length 9 the message is "Value for tag 1f too large (9)".
		super(String.format("Value for tag %02x too large (%d)", type.getId(), len));
	}

}
