/*
 * Decodes a signature-check request into an EFTSignatureRequest, passes it inside an Event to the
 * handler's checkSignature, and answers with a SET_SIGNATURE_RESP message carrying the status the
 * handler set. The event field links the two steps: dispatchRequest fills it, and sendResponse
 * reads its status. If dispatchRequest never got as far as creating the event, or the handler left
 * the status null, sendResponse replies CANCELLED.
 */
package uk.co.alnolix.ecr;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * A class to handle a signature message from the ECR 
 * protocol.
 */
class ECRSignatureMessage extends ECREvent {

  // ----------------------------------------------------------------------
  // Fields
  // ----------------------------------------------------------------------

  /**
   * Event that handle receives, <code>null</code> until 
   * {@link #dispatchRequest()} is called.
   */
  private Event event = null;

  // ----------------------------------------------------------------------
  // Constructors
  // ----------------------------------------------------------------------

  /**
   * Create a new message handler
   * 
   * @param handler handler object
   * @param socketChannel socket the message came in on
   * @param buffer buffer with full message
   */
  public ECRSignatureMessage(ECREventHandler handler, SocketChannel socketChannel, ByteBuffer buffer) {
    super(handler, socketChannel, buffer);
  }

  /**
   * Class to handle a signature message
   */
  static class Event implements SignatureEvent {

    // ----------------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------------

    /**
     * Source of the event
     */
    private Terminal source;

    /**
     * Transaction information
     */
    private EFTSignatureRequest req;

    /**
     * Status signature received
     */
    private SignatureStatus status = null;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------

    /**
     * Create the signature event
     */
    Event() {
    }

    /**
     * Create the signature event
     * 
     * @param source source of the event
     * @param req transaction information
     */
    public Event(Terminal source, EFTSignatureRequest req) {
      // Source and request are fixed here; the handler only reads them, and the status is the one
      // field it is expected to fill in.
      this.source = source;
      this.req = req;
    }

    // ----------------------------------------------------------------------
    // Interface SignatureEvent
    // ----------------------------------------------------------------------

    @Override
    public Terminal getSource() {
      return source;
    }

    @Override
    public EFTSignatureRequest getTxnInfo() {
      return req;
    }

    /**
     * @param req the txnInfo to set
     */
    void setTxnInfo(EFTSignatureRequest req) {
      this.req = req;
    }

    /**
     * Stays null until the handler calls setSignStatus; sendResponse turns null into CANCELLED.
     */
    @Override
    public SignatureStatus getSignStatus() {
      return status;
    }

    /**
     * This is how the handler answers the check; the value is read back later by sendResponse.
     */
    @Override
    public void setSignStatus(SignatureStatus status) {
      this.status = status;
    }
  }

  // ----------------------------------------------------------------------
  // Interface ECREvent
  // ----------------------------------------------------------------------

  @Override
  public void dispatchRequest() throws ECRException {    
    // Decode tags
    EFTSignatureRequest req = new EFTSignatureRequest();
    // Each tag is cast to the tag class its type implies, so a tag of another class throws
    // ClassCastException. Types not listed are skipped. A repeated tag runs its setter again, so
    // the last value wins.
    for (ECRTag tag: getMessage().getData()) {
      switch (tag.getType()) {
        case CHS_ENTRY_METHOD: {
          // The number is used as an EntryMethod ordinal. Negative values and values at or past
          // the constant count leave the entry method unset instead of throwing.
          long entryMethod = ((ECRTag.ECRNumericStringTag) tag).getValue();
          if (entryMethod >= 0 && entryMethod < EntryMethod.values().length)
            req.setEntryMethod(EntryMethod.values()[(int) entryMethod]);
          break;
        }
        // The (int) casts here and on the currency lines keep only the low 32 bits of the long, so
        // values outside the int range wrap.
        case CHS_RECEIPT_NUMBER:       req.setReceiptNumber((int) ((ECRTag.ECRNumericStringTag) tag).getValue()); break;
        case CHS_ACQUIRER_MERCH_ID:    req.setAcquirerMID(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_DATE_TIME:            req.setDateTime(((ECRTag.ECRDateTimeTag) tag).getValue()); break;
        case CHS_CURRENCY:             req.setCurrency((int) ((ECRTag.ECRNumericStringTag) tag).getValue()); break;
        case CHS_CARD_SCHEME_NAME:     req.setCardSchemeName(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_PAN:                  req.setPAN(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_EXPIRY_DATE:          req.setExpiryDate(((ECRTag.ECREndDateTag) tag).getValue()); break;
        case CHS_GEMS_RECEIPT_ID:      req.setGemsReceiptID(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_AUTHORIZATION_CODE:   req.setAuthCode(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_ACQUIRER_RSP_CODE:    req.setAcquirerResponseCode(((ECRTag.ECRDataStringTag) tag).getText()); break;
  
        case CHS_REFERENCE:            req.setRespReference(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_MERCH_NAME:           req.setMerchantName(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_ADDRESS_1:            req.setMerchantAddress1(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_ADDRESS_2:            req.setMerchantAddress2(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_AID:                  req.setAID(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_PAN_SEQ_NUM:          req.setPANSequenceNum(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_START_DATE:           req.setStartDate(((ECRTag.ECRStartDateTag) tag).getValue()); break;
        case CHS_TERMINAL_IDENTITY:    req.setTerminalIdentity(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_TXN_AMOUNT:           req.setTransactionAmount(((ECRTag.ECRNumericStringTag) tag).getValue()); break;
        case CHS_IS_DCC_TXN:           req.setConvertedTxn(((ECRTag.ECRBooleanTag) tag).isValue()); break;
        case CHS_IS_BONUS_TXN:         req.setLoyaltyTxn(((ECRTag.ECRBooleanTag) tag).isValue()); break;
        case CHS_CONVERTED_AMOUNT:     req.setConvertedAmountUnscaled(((ECRTag.ECRNumericStringTag) tag).getValue()); break;
        case CHS_DONATION_AMOUNT:      req.setDonationAmount(((ECRTag.ECRNumericStringTag) tag).getValue()); break;
        case CHS_REDEEMED_AMOUNT:      req.setRedeemedAmount(((ECRTag.ECRNumericStringTag) tag).getValue()); break;
        case CHS_DCC_CURRENCY_CODE:    req.setConvertedCurrency((int) ((ECRTag.ECRNumericStringTag) tag).getValue()); break;
        // The mask reads the signed byte as 0 to 255, so a raw byte of -1 gives 255, not -1. The
        // converted currency exponent and the CVM are read the same way.
        case CHS_FX_EXP_APPLIED:       req.setFXRateScale(((ECRTag.ECRByteTag) tag).getValue() & 0xFF); break;
        case CHS_FX_RATE_APPLIED:      req.setFXRateUnscaled(((ECRTag.ECRNumericStringTag) tag).getValue()); break;
        case CHS_DCC_CURRENCY_EXP:     req.setConvertedCurrencyExponent(((ECRTag.ECRByteTag) tag).getValue() & 0xFF); break;
        case CHS_HOST_MESSAGE:         req.setHostMessage(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_TRANSACTION_TYPE:     req.setRespTransactionType(TxnType.valueOf(((ECRTag.ECRNumericStringTag) tag).getValue())); break;
        case CHS_CVM: {
          // Because of the mask the value is never negative, so only the upper bound needs
          // checking. An ordinal past the last CardholderVerificationMethod leaves the method
          // unset.
          int cvm = ((ECRTag.ECRByteTag) tag).getValue() & 0xFF;
          if (cvm < CardholderVerificationMethod.values().length)
            req.setCardholderVerificationMethod(CardholderVerificationMethod.values()[cvm]);
          break;
        }
        case CHS_GRATUITY_AMOUNT:      req.setGratuityAmount(((ECRTag.ECRNumericStringTag) tag).getValue()); break;
        case CHS_CASH_AMOUNT:          req.setCashAmount(((ECRTag.ECRNumericStringTag) tag).getValue()); break;
        case CHS_TOTAL_TXN_AMOUNT:     req.setTotalAmount(((ECRTag.ECRNumericStringTag) tag).getValue()); break;
        case CHS_ICC_APP_FILE_NAME:    req.setAppLabel(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case CHS_ICC_APP_PREFERRED_NAME:req.setAppPreferredName(((ECRTag.ECRDataStringTag) tag).getText()); break;
        case TAG_CHS_TRANSACTION_ID:	  req.setRespTransactionId(((ECRTag.ECRDataStringTag) tag).getText()); break;
      }
    }
    // The event is built only after all tags are decoded and is kept in the field so that
    // sendResponse can read the status. An exception thrown earlier leaves the field null.
    event = new Event(getTerminal(), req);
    // Whatever status the handler sets on the event during this call is what sendResponse sends
    // back.
    getHandler().checkSignature(event);
  }

  @Override
  public void sendResponse() throws ECRException {
    // Populate the set signature response
    SignatureStatus respStatus = SignatureStatus.CANCELLED;
    // Null here covers both cases: either dispatchRequest did not reach the event, or the handler
    // never set a status.
    SignatureStatus eventStatus = null;
    if (event != null)
      eventStatus = event.getSignStatus();
    // A status set by the handler replaces the CANCELLED default.
    if (eventStatus != null)
      respStatus = eventStatus;
    List<ECRTag> tags = new ArrayList<ECRTag>();
    // The status goes out as its ordinal in a single byte, so the order of the SignatureStatus
    // constants is the wire encoding. Reordering them changes the byte that is sent.
    tags.add(new ECRTag.ECRByteTag(ECRTagType.R_SIG_STATUS, (byte) respStatus.ordinal()));
    ECRMessage message = new ECRMessage(ECRMessageType.SET_SIGNATURE_RESP, tags);
    writeResponse(message);
  }

}
