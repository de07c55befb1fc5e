/*
 * Picks the ECREvent subclass for a raw incoming message from its message type byte and passes the
 * handler, channel and buffer unchanged to its constructor.
 */
package uk.co.alnolix.ecr;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

class ECREventFactory {

	public static ECREvent createEvent(ECREventHandler handler,
			SocketChannel socketChannel, ByteBuffer msg) throws ECRException {
		// The absolute get at index 6 leaves the buffer's position unchanged, so the event's
		// decoder later reads from the same position.
		final ECRMessageType type = ECRMessageType.valueOf(msg.get(6));

		switch (type) {
		case CHECK_CASHBACK_ADDITION_REQ:
			return new ECRCashBackAdditionMessage(handler, socketChannel, msg);
		case DCC_SELECT_CURRENCY_REQ:
			return new ECRDccCurSelectionMessage(handler, socketChannel, msg);
		case DCC_QUOTATION_DATA_REQ:
			return new ECRDccQuotationMessage(handler, socketChannel, msg);
		case CHECK_VOICE_REFERRAL_REQ:
			return new ECRVoiceReferralMessage(handler, socketChannel, msg);
		case CHECK_SIGNATURE_REQ:
			return new ECRSignatureMessage(handler, socketChannel, msg);
		case DO_PRINTER_JOB_REQ:
			return new ECRPrintMessage(handler, socketChannel, msg);
		// Any type not listed is rejected with its id.
		default:
			throw new UnknownMessageTypeException(type.getId());
		}
	}

}
