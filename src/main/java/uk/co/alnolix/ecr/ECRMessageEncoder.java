package uk.co.alnolix.ecr;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Message encoder.
 */
class ECRMessageEncoder {
	/**
	 * Original {@link ECRMessage} instance.
	 */
	private ECRMessage message;

	/**
	 * Byte buffer used to send this message.
	 */
	private ByteBuffer buffer;

	/**
	 * Wait interval from the {@link ECRTagType#WAIT_INTERVAL} tag, if present;
	 * otherwise zero.
	 */
	private int waitInterval;

	/**
	 * Constructor.
	 *
	 * @param message
	 *            message to encode
	 * @throws ECRException
	 */
	public ECRMessageEncoder(ECRMessage message) throws ECRException {
		this.message = message;
		try {
			// create buffer
			buffer = ByteBuffer.allocate(ECRMessage.MAX_MESSAGE_SIZE);
			// The buffer is capped at MAX_MESSAGE_SIZE. Any overrun throws
			// BufferOverflowException, which maps to MessageTooLargeException.
			buffer.order(ByteOrder.LITTLE_ENDIAN);

			// drop in placeholder for length
			buffer.putInt(0);

			// protocol version
			buffer.putShort(ECRMessage.PROTOCOL_VERSION);

			// message type
			buffer.put(message.getType().getId());
			// headerLen is 7 and is excluded from the length field. Example: one tag with a 2-byte
			// value gives 13 bytes in total and a length of 6.
			int headerLen = buffer.position();

			// tags
			for (ECRTag tag : message.getData()) {
				// prevent original data buffer position/limit changes; and reset position to 0
				ByteBuffer value = tag.getData().duplicate();
				// The whole tag value is written no matter where the source buffer's position was.
				value.rewind();

				// check value size
				if (value.remaining() >= 65536) {
					// Lengths go out in 16 bits. 65535 is the largest that fits; 65536 would wrap
					// to 0.
					throw new TagValueTooLargeException(tag.getType(), value.remaining());
				}

				// extract wait interval from data
				if (tag.getType() == ECRTagType.WAIT_INTERVAL && value.hasRemaining()) {
					// Absolute get, so the value's position is untouched and the whole value is
					// still written. It reads the first byte unsigned (0-255). The last
					// WAIT_INTERVAL tag wins.
					waitInterval = value.get(0) & 0xff;
				}

				// write type id & data length
				buffer.putShort(tag.getType().getId());
				// The cast keeps the low 16 bits, e.g. 40000 is sent as 0x9C40 and the decoder
				// reads it back unsigned.
				buffer.putShort((short) value.remaining());

				// write value
				buffer.put(value);
			}

			// reset message buffer position
			buffer.flip();

			// write length as int
			buffer.putInt(0, buffer.remaining() - headerLen);
		} catch (BufferOverflowException ex) {
			// the encoded message exceeds the maximum message size
			throw new MessageTooLargeException(ex);
		}
	}

	/**
	 * Retrieves encoded message.
	 *
	 * @return {@link ECRMessage} instance
	 */
	public ECRMessage getMessage() {
		return message;
	}

	/**
	 * Retrieves data to send.
	 *
	 * @return read-only {@link ByteBuffer} with data
	 */
	public ByteBuffer getData() {
		// read-only view sharing the message buffer content and position
		return buffer.asReadOnlyBuffer();
	}

	/**
	 * Retrieve wait interval.
	 *
	 * @return wait interval
	 */
	public int getWaitInterval() {
		return waitInterval;
	}
}
