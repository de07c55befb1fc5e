/*
 * Handles a cash-back addition exchange with the terminal. dispatchRequest copies ceiling limits
 * and a currency code from the incoming tags into a request, wraps it in an Event with the
 * terminal, and passes it to the handler, which records its decision on that Event. sendResponse
 * reads the same Event and writes a status tag, plus amount and label tags when cash back is
 * accepted. dispatchRequest must run first, or the reply is CASHBACK_NOT_ACCEPTED.
 */
package uk.co.alnolix.ecr;

import com.google.common.base.Preconditions;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("javadoc")
class ECRCashBackAdditionMessage extends ECREvent {

    /**
     * Created by dispatchRequest and read by sendResponse; null until a request has been
     * dispatched.
     */
    private Event	event = null;

    static class Event implements CashBackAdditionEvent
    {
        private Terminal							source;
        private EFTCashBackAdditionRequest info;
        private CashBackAdditionStatus status = null;
        private long CashbackAmount =0L;
        private String CashbackAmountLabel = null;

        Event() {}

        public Event(Terminal source, EFTCashBackAdditionRequest info) {
            super();
            this.source = source;
            this.info = info;
        }

        @Override
        public Terminal getSource() {
            return this.source;
        }

        @Override
        public EFTCashBackAdditionRequest getReqInfo() {
            return this.info;
        }

        public void setReqInfo(EFTCashBackAdditionRequest info) {
            this.info = info;
        }

        @Override
        public CashBackAdditionStatus getCashBackAdditionStatus() {
            return status;
        }

        @Override
        public long getCashbackAmount() {
            return CashbackAmount;
        }

        @Override
        public String getCashbackAmountLabel() {
            return CashbackAmountLabel;
        }

        @Override
        public void setCashBackAdditionStatus(CashBackAdditionStatus status, String CashbackAmountLabel, long CashbackAmount) throws IllegalArgumentException {
            // An accepted status needs a non-empty label: a null label fails with
            // NullPointerException, an empty one with IllegalArgumentException. A non-null label
            // longer than DoTransactionReq.MAX_LABEL_LEN is rejected for any status. Fields are
            // assigned only after all checks pass, so a rejected call leaves the Event unchanged.
            if (status == CashBackAdditionStatus.CASHBACK_ACCEPTED) {
                Preconditions.checkNotNull(CashbackAmount);
                Preconditions.checkNotNull(CashbackAmountLabel);
                Preconditions.checkArgument(CashbackAmountLabel.length() > 0);
            }
            if (CashbackAmountLabel != null) {
                Preconditions.checkArgument(CashbackAmountLabel.length() <= DoTransactionReq.MAX_LABEL_LEN);
            }
            this.status = status;
            this.CashbackAmount = CashbackAmount;
            this.CashbackAmountLabel = CashbackAmountLabel;
        }

        /**
         * Sets only the status, skipping the label checks and leaving amount and label as they
         * were.
         */
        void setCashBackAdditionStatus (CashBackAdditionStatus status) {
            this.status = status;
        }

        public void setCashbackAmount(long cashbackAmount) {
            CashbackAmount = cashbackAmount;
        }

        public void setCashbackAmountLabel(String cashbackAmountLabel) {
            CashbackAmountLabel = cashbackAmountLabel;
        }
    }

    public ECRCashBackAdditionMessage(ECREventHandler handler,
                                      SocketChannel socketChannel, ByteBuffer buffer) {
        super(handler, socketChannel, buffer);
    }

    @Override
    @SuppressWarnings("incomplete-switch")
    public void dispatchRequest() throws ECRException
    {
        final EFTCashBackAdditionRequest req = new EFTCashBackAdditionRequest();

        // Tags of any other type are ignored; if a tag repeats, its last value wins.
        for(ECRTag tag : getMessage().getData()) {
            switch (tag.getType()) {
                case TAG_CHCB_ADD_CEILING_LIMIT:
                    req.setCeilingLimit(((ECRTag.ECRDataStringTag)tag).getText());
                    break;
                case TAG_CHCB_ADD_CASH_CEILING_LIMIT:
                    req.setCashCeilingLimit(((ECRTag.ECRDataStringTag)tag).getText());
                    break;
                case TAG_CHCB_ADD_CURRENCY_CODE:
                    // Masking reads the byte as unsigned, so 0x82 gives 130 rather than -126.
                    req.setCurrencySymbol(((ECRTag.ECRByteTag)tag).getValue() & 0xFF);
                    break;
            }
        }

        this.event = new Event(getTerminal(), req);
        // The handler gets the Event that sendResponse later reads, so its answer must be set on
        // this instance.
        getHandler().performCashBackAddition(event);
    }

    @Override
    public void sendResponse() throws ECRException {
        CashBackAdditionStatus eventStatus = null;
        CashBackAdditionStatus respStatus = CashBackAdditionStatus.CASHBACK_NOT_ACCEPTED;
        long respCashbackAmount = 0L;
        String respCashbackAmountLabel = null;

        if (this.event != null) {
            eventStatus = this.event.getCashBackAdditionStatus();
            respCashbackAmount = this.event.getCashbackAmount();
            respCashbackAmountLabel = this.event.getCashbackAmountLabel();
        }

        // Both a missing event and a status the handler never set fall back to
        // CASHBACK_NOT_ACCEPTED.
        if (eventStatus != null) {
            respStatus = eventStatus;
        }

        final List<ECRTag> tags = new ArrayList<ECRTag>();
        // The status is sent as its enum ordinal, so reordering the CashBackAdditionStatus
        // constants changes the values sent.
        tags.add (new ECRTag.ECRByteTag (ECRTagType.TAG_R_CHCB_ADD_ADDITION_STATUS, (byte) respStatus.ordinal()));
        // Amount and label go out only on acceptance, the amount as a numeric string of
        // DoTransactionReq.MAX_AMOUNT_LEN.
        if (respStatus == CashBackAdditionStatus.CASHBACK_ACCEPTED) {
            tags.add (new ECRTag.ECRNumericStringTag(ECRTagType.TAG_R_CHCB_ADD_CASHBACK_AMOUNT, DoTransactionReq.MAX_AMOUNT_LEN, respCashbackAmount));
            tags.add (new ECRTag.ECRDataStringTag(ECRTagType.TAG_R_CHCB_ADD_CASHBACK_AMOUNT_LABEL, respCashbackAmountLabel));
        }

        writeResponse(
                new ECRMessage(ECRMessageType.SET_CASHBACK_ADDITION_RESP,
                        tags));

    }
}
