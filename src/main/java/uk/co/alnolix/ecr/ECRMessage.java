package uk.co.alnolix.ecr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;

/**
 * Message data container.
 */
class ECRMessage {
	/**
	 * Message header structure.
	 */
	static class ECRHeader {
		/**
		 * 4-byte length, 2-byte version and 1-byte message type. The constructor validates only
		 * the first two.
		 */
		public static final int HEADER_SIZE = 7;

		/**
		 * Length of the message data, including tags. Does not include header.
		 */
		private int length;

		/**
		 * Protocol version.
		 */
		private int version;

		/**
		 * Constructor.
		 *
		 * @param buffer
		 *            input {@link ByteBuffer}, read as
		 *            {@link ByteOrder#LITTLE_ENDIAN}.
		 * @param address
		 *            address to use in {@link ECRException} messages.
		 * @throws ECRException
		 */
		public ECRHeader(ByteBuffer buffer, Object address) throws ECRException {
			// set byte order
			buffer = buffer.asReadOnlyBuffer();
			// The read-only view has its own position and byte order, so the caller's buffer is
			// left unchanged.
			buffer.order(ByteOrder.LITTLE_ENDIAN);

			// check size
			buffer.rewind();
			if (buffer.remaining() != HEADER_SIZE) {
				throw new MalformedMessageException("Header from " + address + " size mismatch (" + buffer.remaining()
						+ " != " + HEADER_SIZE + ")");
			}

			// read length
			length = buffer.getInt();
			// The length is signed, and a negative one is no length at all.
			if (length < 0) {
				throw new MalformedMessageException("Header from " + address + " negative length (" + length + ")");
			}
			// The announced body length plus the 7 header bytes must fit within MAX_MESSAGE_SIZE.
			if (length > MAX_MESSAGE_SIZE - HEADER_SIZE) {
				throw new MessageTooLargeException("Message from " + address + " too large (" + length + ")");
			}

			// read/check protocol version
			version = buffer.getShort();
			// The version is read as a signed short. 256 is 0x0100, which arrives as bytes 00 01
			// in little-endian order.
			if (version != PROTOCOL_VERSION) {
				throw new ProtocolMismatchException("Unknown protocol version from " + address + " ("
						+ String.format("%04x", version) + ")");
			}
		}

		public int getLength() {
			return length;
		}

		public int getVersion() {
			return version;
		}
	}

	/**
	 * Terminal Protocol Version.
	 */
	public static final short PROTOCOL_VERSION = 256;

	/**
	 * Maximum size of any one message.
	 * <p>
	 * This limit is necessary because the header uses a 4-byte message
	 * length, so a terminal could announce a message size that could
	 * overwhelm our memory resources.
	 *
	 * @see ECRConstants#MAX_MESSAGE_SIZE
	 */
	public static final int MAX_MESSAGE_SIZE = ECRConstants.MAX_MESSAGE_SIZE;

	/**
	 * Message type.
	 */
	private ECRMessageType type;

	/**
	 * Message data.
	 */
	private List<ECRTag> data;

	/**
	 * Constructor.
	 *
	 * @param type
	 *            message type
	 * @param data
	 *            message data
	 */
	public ECRMessage(ECRMessageType type, List<ECRTag> data) {
		this.type = type;
		// This is a view, not a copy: later changes to the caller's list show through.
		this.data = Collections.unmodifiableList(data);
	}

	public ECRMessageType getType() {
		return type;
	}

	public List<ECRTag> getData() {
		return data;
	}
}
