package uk.co.alnolix.ecr;

/**
 * Thrown when an unknown tag type is received.
 */
public class UnknownTagException extends ECRException {

	private static final long serialVersionUID = 1L;

	@Deprecated
	UnknownTagException(final String message) {
		super(message);
	}
	
	UnknownTagException(final short id) {
		// Four hex digits, unsigned: (short) -1 gives "ffff", and 0x12 gives "0012".
		super(String.format("%04x", id));
	}
	
	UnknownTagException(final ECRTagType type) {
		super(type.toString());
	}

}
