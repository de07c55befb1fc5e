/*
 * Turns a decoded DCC quotation request into an EFTDccQuotationRequest, passes it to the handler's
 * listeners inside an Event, and answers with a one-byte print status. dispatchRequest must run
 * before sendResponse for a listener's status to be sent. It builds the shared event field that
 * sendResponse reads, and if it never completes, that field stays null and the response reports
 * PRINT_FAILURE.
 */
package uk.co.alnolix.ecr;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

class ECRDccQuotationMessage extends ECREvent {

	/**
	* Information about a DCC quotation request
	*/
	static class Event implements DccQuotationEvent {
		private Terminal source;
		private EFTDccQuotationRequest req;
		/**
		 * Stays null until a listener sets it, and sendResponse maps null to PRINT_FAILURE.
		 */
		private DccQuotationPrnStatus status = null;

		Event() {

		}

		public Event(Terminal source, EFTDccQuotationRequest req) {
			this.source = source;
			this.req = req;
		}

		@Override
		public Terminal getSource() {
			return source;
		}

		@Override
		public EFTDccQuotationRequest getReqInfo() {
			return req;
		}

		void setReqInfo(EFTDccQuotationRequest req) {
			this.req = req;
		}

		@Override
		public DccQuotationPrnStatus getDccQuotationPrnStatus() {
			return status;
		}

		@Override
		public void setDccQuotationPrnStatus(DccQuotationPrnStatus status)
				throws IllegalArgumentException {
			this.status = status;

		}
	}

	private Event event = null;

	public ECRDccQuotationMessage(ECREventHandler handler,
			SocketChannel socketChannel, ByteBuffer data) {
		super(handler, socketChannel, data);
	}

	@Override
	public void dispatchRequest() throws ECRException {
		EFTDccQuotationRequest req = new EFTDccQuotationRequest();
		// Tags are applied in message order, so a repeated tag type calls its setter again with
		// the later value. Tag types not listed reach default and are ignored. Each case casts to
		// the tag class it expects, and a tag of another class throws ClassCastException before
		// event is built.
		for (ECRTag tag : getMessage().getData()) {
			switch (tag.getType()) {
			case TAG_DCC_QUOT_TERMINAL_TXN_AMOUNT:
				req.setTerminalTxnAmount(((ECRTag.ECRDataStringTag) tag).getText());
				break;
			case TAG_DCC_QUOT_TERMINAL_CURRENCY_CODE:
				req.setTerminalCurrencyCode(((ECRTag.ECRDataStringTag) tag).getText());
				break;
			case TAG_DCC_QUOT_TERMINAL_CURRENCY_EXP:
				req.setTerminalCurrencyExponent(((ECRTag.ECRByteTag) tag).getValue());
				break;
			case TAG_DCC_QUOT_DCC_TRANSACTION_AMOUNT:
				req.setDCCTxnAmount(((ECRTag.ECRDataStringTag) tag).getText());
				break;
			case TAG_DCC_QUOT_DCC_CURRENCY_CODE:
				req.setDCCTxnCurrencyCode(((ECRTag.ECRDataStringTag) tag).getText());
				break;
			case TAG_DCC_QUOT_DCC_CURRENCY_EXP:
				req.setDCCTxnCurrencyExponent(((ECRTag.ECRByteTag) tag).getValue());
				break;
			case TAG_DCC_QUOT_FX_RATE:
				req.setFXRate(((ECRTag.ECRDataStringTag) tag).getText());
				break;
			case TAG_DCC_QUOT_FX_EXP:
				req.setFXExponent(((ECRTag.ECRByteTag) tag).getValue());
				break;
			case TAG_DCC_QUOT_COMMISSION_PERCENTAGE:
				req.setCommissionPercentage(((ECRTag.ECRDataStringTag) tag).getText());
				break;
			case TAG_DCC_QUOT_MARKUP_PERCENTAGE:
				req.setMarkupPercentage(((ECRTag.ECRDataStringTag) tag).getText());
				break;
			case TAG_DCC_QUOT_RECEIPT_RECORD:
				req.setReceiptRecord(((ECRTag.ECRDataStringTag) tag).getText());
				break;
			case TAG_DCC_QUOT_DATE_TIME:
				req.setDateTime(((ECRTag.ECRDateTimeTag) tag).getValue());
				break;
			case TAG_DCC_QUOT_CURRENT_ATTEMPT:
				req.setCurrentAttempt(((ECRTag.ECRByteTag) tag).getValue());
				break;
			case TAG_DCC_QUOT_MAX_ATTEMPTS:
				req.setMaximumAttempts(((ECRTag.ECRByteTag) tag).getValue());
				break;
			default:
				break;
			}

		}
		// Every listener receives this same Event, so a status set by one can be replaced by a
		// later one. The last value set is the one sendResponse sends.
		event = new Event(getTerminal(), req);
		getHandler().performDccQuotation(event);
	}

	@Override
	public void sendResponse() throws ECRException {
		// PRINT_FAILURE is used both when no event was built and when no listener set a status.
		DccQuotationPrnStatus respStatus = DccQuotationPrnStatus.PRINT_FAILURE;
		DccQuotationPrnStatus eventStatus = null;
		if (event != null) {
			eventStatus = event.getDccQuotationPrnStatus();
		}
		if (eventStatus != null) {
			respStatus = eventStatus;
		}
		List<ECRTag> tags = new ArrayList<ECRTag>();
		// The status is sent as its enum ordinal, so the declaration order of
		// DccQuotationPrnStatus is the wire encoding, and reordering its constants changes the
		// bytes sent.
		tags.add(new ECRTag.ECRByteTag(ECRTagType.TAG_R_DCC_QUOT_PRINT_STATUS,
				(byte) respStatus.ordinal()));
		writeResponse(new ECRMessage(ECRMessageType.DCC_QUOTATION_DATA_RESP,
				tags));
	}

}
