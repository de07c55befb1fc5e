package uk.co.alnolix.ecr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Message decoder.
 */
class ECRMessageDecoder {
	/**
	 * Message.
	 */
	private ECRMessage message;

	/**
	 * Constructor.
	 *
	 * @param buffer
	 *            message data
	 * @throws ECRException
	 */
	public ECRMessageDecoder(ByteBuffer buffer) throws ECRException {
		// Declared outside the try so the failure can name the message type if it was already
		// read.
		ECRMessageType msgType = null;
		try {
			// set byte order
			buffer = buffer.asReadOnlyBuffer();
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			// Decoding always starts at the header, whatever the caller's position. The header
			// fields are skipped here because ECRHeader checks them.
			buffer.rewind();

			// skip length
			buffer.getInt();

			// skip protocol version
			buffer.getShort();

			// read message type
			msgType = ECRMessageType.valueOf(buffer.get());

			// read tags
			List<ECRTag> tags = new ArrayList<ECRTag>();
			// Each tag is a 2-byte type, a 2-byte unsigned length and then the value. Length bytes
			// FF FF mean 65535.
			while (buffer.hasRemaining()) {
				ECRTagType tagType = null;
				try {
					// read tag type
					tagType = ECRTagType.valueOf(buffer.getShort());
					// get length (unsigned 16 bit)
					int valueLen = buffer.getShort() & 0xffff;
					// slice buffer for value
					ByteBuffer valueBuf = buffer.slice();
					// skip value len bytes
					buffer.position(buffer.position() + valueLen);
					// The position is advanced before the limit is set, so a length past the end
					// throws first and becomes MalformedMessageException.
					valueBuf.limit(valueLen);
					// read value
					tags.add(new ECRTag(tagType, valueBuf.slice()).wrapByType());
				} catch (RuntimeException ex) {
					throw new MalformedMessageException(msgType, tagType, ex);
				}
			}

			// done
			message = new ECRMessage(msgType, tags);
		} catch (RuntimeException ex) {
			throw new MalformedMessageException(msgType, ex);
		}
	}

	/**
	 * Retrieves the message.
	 *
	 * @return {@link ECRMessage} instance
	 */
	public ECRMessage getMessage() {
		return message;
	}

}
