/*
 * Handles a voice referral request arriving from a terminal in two steps. dispatchRequest copies
 * the merchant ID, phone number and host display message tags into an EFTVoiceReferralRequest,
 * wraps it in an Event and passes that Event to the handler's performVoiceReferral. sendResponse
 * then reads the status and authorisation code back from the same Event and writes a
 * SET_VOICE_REFERRAL_RESP message, so it must run after dispatchRequest to report anything other
 * than CANCELLED.
 */
package uk.co.alnolix.ecr;

import com.google.common.base.Preconditions;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

/** A voice referral request
 *  
 */
class ECRVoiceReferralMessage extends ECREvent {
    
    /**
     * Shared between dispatchRequest, which sets it, and sendResponse, which reads it; if it is
     * still null at response time, the response reports CANCELLED.
     */
    private Event event = null;
    
    /** Implements the VoiceReferralEvent interface. */
    static class Event implements VoiceReferralEvent {
        
        private Terminal source;
        private EFTVoiceReferralRequest req;
        private VoiceReferralStatus status = null;
        private String authCode = null;
        
        /*default*/ Event() {
        }

        /**
         * Constructs.
         * @param source source terminal.
         * @param req communicated data.
         */
        public Event(Terminal source, EFTVoiceReferralRequest req) {
            super();
            this.source = source;
            this.req = req;
        }
        
        @Override
        public Terminal getSource() {
            return this.source;
        }

        @Override
        public EFTVoiceReferralRequest getReqInfo() {
            return this.req;
        }
        
        /*default*/ void setReqInfo(EFTVoiceReferralRequest req) {
            this.req = req;
        }

        @Override
        public VoiceReferralStatus getReferralStatus() {
            return this.status;
        }

        @Override
        public String getAuthCode() {
            return this.authCode;
        }

        
        @Override
        public void setReferralStatus(VoiceReferralStatus status, String authCode) 
          throws IllegalArgumentException {
            // Validation runs before any assignment, so a rejected call leaves the previous status
            // and code untouched. ACCEPTED needs a non-null, non-empty code, and any non-null code
            // may be at most 9 characters: ACCEPTED with "123456789" passes, while ACCEPTED with
            // "1234567890" or with an empty code throws IllegalArgumentException. Other statuses
            // accept a null code.
            if (status == VoiceReferralStatus.ACCEPTED) {
                Preconditions.checkNotNull(authCode);
                Preconditions.checkArgument(authCode.length() > 0);  
            }         
            if (authCode != null) {
                Preconditions.checkArgument(authCode.length() <= 9);
            }
            this.status = status;
            this.authCode = authCode;
        }
        
        /*default*/ void setReferralStatus(VoiceReferralStatus status) {
            this.status = status;
        }
        
        /*default*/ void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

    }

    
    /** Create a new ECRVoiceReferralMessage
     * @param handler the ECREventHandler that received the message
     * @param socketChannel the socket channel where the message comes from
     * @param buffer buffer empty and ready for read operations
     */
    public ECRVoiceReferralMessage(ECREventHandler handler, SocketChannel socketChannel, ByteBuffer buffer) {
        super(handler, socketChannel, buffer);
    }

    @Override
    public void dispatchRequest() throws ECRException {
        final EFTVoiceReferralRequest req = new EFTVoiceReferralRequest();
        // Tags other than these three are ignored; each matched tag is cast to ECRDataStringTag,
        // so a matched tag of another class throws ClassCastException.
        for (ECRTag tag: getMessage().getData()) {
            switch (tag.getType()) {
                case VR_MERCHANT_ID:
                    req.setAcquirerMID( ((ECRTag.ECRDataStringTag)tag).getText() );
                    break;
                case VR_PHONE_NUMBER:
                    req.setPhoneNumber( ((ECRTag.ECRDataStringTag)tag).getText() );
                    break;
                case VR_HOST_DISP_MSG:
                    req.setHostMessage( ((ECRTag.ECRDataStringTag)tag).getText() );
                    break;
				default:
					break;
            }
        }
        this.event =new Event(getTerminal(),  req);
        getHandler().performVoiceReferral(this.event);
    }

    @Override
    public void sendResponse() throws ECRException {
        // CANCELLED is the fallback both when no request was dispatched and when the event's
        // status was never set.
        VoiceReferralStatus respStatus = VoiceReferralStatus.CANCELLED;
        VoiceReferralStatus eventStatus = null;
        String respAuthCode = null;

        if (this.event != null) {
            eventStatus = this.event.getReferralStatus();
            respAuthCode = this.event.getAuthCode();
        }

        if (eventStatus != null) {
            respStatus = eventStatus;
        }

        List<ECRTag> tags = new ArrayList<ECRTag>();
        // The status travels as one byte holding the enum ordinal, so reordering the
        // VoiceReferralStatus constants changes what is sent.
        tags.add(new ECRTag.ECRByteTag(ECRTagType.R_VR_AUTHORISATION_STATUS, (byte) respStatus.ordinal()));
        // The code is only sent with ACCEPTED; a code stored alongside any other status is
        // dropped.
        if (respStatus == VoiceReferralStatus.ACCEPTED && respAuthCode != null)
            tags.add(new ECRTag.ECRDataStringTag(ECRTagType.R_VR_AUTHORISATION_CODE, respAuthCode));
        writeResponse(new ECRMessage(ECRMessageType.SET_VOICE_REFERRAL_RESP, tags));
    }

}
