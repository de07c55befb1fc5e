package uk.co.alnolix.ecr;

/**
 * Thrown when an unknown message type is received.
 */
public class UnknownMessageTypeException extends ECRException {

	private static final long serialVersionUID = 1L;

	@Deprecated
	UnknownMessageTypeException(final String message) {
		super(message);
	}
	
	UnknownMessageTypeException(final byte id) {
		// Negative bytes print unsigned: (byte) -1 gives "ff".
		super(String.format("%02x", id));
	}
	
}
