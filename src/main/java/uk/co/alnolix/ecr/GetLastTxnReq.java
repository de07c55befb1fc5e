/*
 * Asks the terminal for its last transaction's data and turns the reply into a GetLastTxnResp.
 * buildRequest sends GET_LAST_TXN_DATA_REQ with no tags. buildResponse accepts only a
 * GET_LAST_TXN_DATA_RESP reply, walks its tag list once and copies each recognised tag through the
 * matching setter. Each tag is cast to the subclass its type implies, so a tag of the wrong kind
 * fails with ClassCastException. Transaction status is the one required tag, and every other field
 * keeps its default when its tag is absent. The command holds no state, so parceling writes and
 * reads nothing.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

import java.util.Collections;

/**
 * Represents the Get Last Transaction Data message sent to the PoS terminal
 */
@SuppressWarnings("CloneableClassWithoutClone")
public class GetLastTxnReq extends ECRCommand<GetLastTxnResp> {
    /**
     * Uses the same request port as the PED authentication command, unlike the terminal-state
     * query, which has its own port.
     */
    @Override
    int getPort() {
        return ECRConstants.TERM_REQ_PORT;
    }

    @Override
    boolean hasEvents() {
        return false;
    }

    /**
     * Same fixed timeout value of 5 as the terminal-state and PED authentication requests.
     */
    @Override
    int getTimeout() {
        return 5;
    }

    /**
     * The request carries no tags, so the empty list is the whole payload.
     */
    @Override
    ECRMessage buildRequest() throws ECRException {
        return new ECRMessage(ECRMessageType.GET_LAST_TXN_DATA_REQ, Collections.emptyList());
    }

    /**
     * Returns only for a GET_LAST_TXN_DATA_RESP reply; any other message type leaves the switch
     * and reaches the mismatch exception at the end.
     */
    @Override
    GetLastTxnResp buildResponse(ECRMessage response) throws ECRException {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (response.getType()) {
            case GET_LAST_TXN_DATA_RESP :
                GetLastTxnResp resp = new GetLastTxnResp();
                // Tags are applied in the order received, so if a tag type repeats, the later
                // value overwrites the earlier one.
                for (ECRTag tag : response.getData()) {
                    // tags we don't understand are ignored
                    //noinspection SwitchStatementWithoutDefaultBranch
                    switch (tag.getType()) {
                        // Numeric string values are long, and the int cast keeps only the low 32
                        // bits; this applies here and to the receipt number and both currency
                        // codes.
                        case R_GLTD_MSG_NUMBER:
                            resp.setRespMessageNumber((int) ((ECRTag.ECRNumericStringTag)tag).getValue());
                            break;
                        case R_GLTD_TRANSACTION_TYPE_REQ:
                            // Both the requested and the responded transaction types pass the
                            // numeric value through TxnType.valueOf. Status, entry method, CVM and
                            // PWCB offer instead use the value as an index into the enum's
                            // declared constants.
                            resp.setReqTransactionType(TxnType.valueOf(((ECRTag.ECRNumericStringTag) tag).getValue()));
                            break;
                        case R_GLTD_AMOUNT_1:
                            resp.setAmount1(((ECRTag.ECRNumericStringTag)tag).getValue());
                            break;
                        case R_GLTD_AMOUNT_1_LABEL:
                            resp.setAmount1Label(((ECRTag.ECRDataStringTag)tag).getText());
                            break;
                        case R_GLTD_AMOUNT_2:
                            resp.setAmount2(((ECRTag.ECRNumericStringTag)tag).getValue());
                            break;
                        case R_GLTD_AMOUNT_2_LABEL:
                            resp.setAmount2Label(((ECRTag.ECRDataStringTag)tag).getText());
                            break;
                        case R_GLTD_AMOUNT_3:
                            resp.setAmount3(((ECRTag.ECRNumericStringTag)tag).getValue());
                            break;
                        case R_GLTD_AMOUNT_3_LABEL:
                            resp.setAmount3Label(((ECRTag.ECRDataStringTag)tag).getText());
                            break;
                        case R_GLTD_AMOUNT_4:
                            resp.setAmount4(((ECRTag.ECRNumericStringTag)tag).getValue());
                            break;
                        case R_GLTD_AMOUNT_4_LABEL:
                            resp.setAmount4Label(((ECRTag.ECRDataStringTag)tag).getText());
                            break;
                        case R_GLTD_REFERENCE_REQ:
                            resp.setReqReference(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case R_GLTD_STATUS:
                            // The numeric value is used as an ordinal: 0 selects the first
                            // declared TransactionStatus and 1 the second. A value past the last
                            // constant raises ArrayIndexOutOfBoundsException.
                            resp.setTransactionStatus(TransactionStatus.values()[(int) ((ECRTag.ECRNumericStringTag) tag).getValue()]);
                            break;
                        case R_GLTD_ENTRY_METHOD:
                            resp.setEntryMethod(EntryMethod.values()[(int) ((ECRTag.ECRNumericStringTag) tag).getValue()]);
                            break;
                        case R_GLTD_RECEIPT_NUMBER:
                            resp.setReceiptNumber((int) ((ECRTag.ECRNumericStringTag)tag).getValue());
                            break;
                        case R_GLTD_ACQUIRER_MERCH_ID:
                            resp.setAcquirerMID(((ECRTag.ECRDataStringTag)tag).getText());
                            break;
                        // Date-time, expiry date and start date each come from their own tag
                        // subclass rather than from a data string.
                        case R_GLTD_DATE_TIME:
                            resp.setDateTime(((ECRTag.ECRDateTimeTag)tag).getValue());
                            break;
                        case R_GLTD_CURRENCY:
                            resp.setCurrency((int) ((ECRTag.ECRNumericStringTag) tag).getValue());
                            break;
                        case R_GLTD_CARD_SCHEME_NAME:
                            resp.setCardSchemeName(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case R_GLTD_PAN:
                            resp.setPAN(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case R_GLTD_EXPIRY_DATE:
                            resp.setExpiryDate(((ECRTag.ECREndDateTag)tag).getValue());
                            break;
                        case R_GLTD_GEMS_RECEIPT_ID:
                            resp.setGemsReceiptID(((ECRTag.ECRDataStringTag)tag).getText());
                            break;
                        case R_GLTD_AUTHORIZATION_CODE:
                            resp.setAuthCode(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case R_GLTD_ACQUIRER_RSP_CODE:
                            resp.setAcquirerResponseCode(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case R_GLTD_REFERENCE_RESP:
                            resp.setRespReference(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case R_GLTD_MERCH_NAME:
                            resp.setMerchantName(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case R_GLTD_ADDRESS_1:
                            resp.setMerchantAddress1(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case R_GLTD_ADDRESS_2:
                            resp.setMerchantAddress2(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case R_GLTD_AID:
                            resp.setAID(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case R_GLTD_PAN_SEQ_NUM:
                            resp.setPANSequenceNum(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case R_GLTD_START_DATE:
                            resp.setStartDate(((ECRTag.ECRStartDateTag)tag).getValue());
                            break;
                        case R_GLTD_TERMINAL_IDENTITY:
                            resp.setTerminalIdentity(((ECRTag.ECRDataStringTag)tag).getText());
                            break;
                        case R_GLTD_TXN_AMOUNT:
                            resp.setTransactionAmount(((ECRTag.ECRNumericStringTag)tag).getValue());
                            break;
                        case R_GLTD_IS_DCC_TXN:
                            // Boolean tags set the DCC and bonus flags directly from isValue.
                            resp.setConvertedTxn(((ECRTag.ECRBooleanTag)tag).isValue());
                            break;
                        case R_GLTD_IS_BONUS_TXN:
                            resp.setLoyaltyTxn(((ECRTag.ECRBooleanTag)tag).isValue());
                            break;
                        case R_GLTD_CONVERTED_AMOUNT:
                            // Converted amount and FX rate are stored unscaled; their exponents
                            // arrive separately in the FX exponent and DCC currency exponent byte
                            // tags.
                            resp.setConvertedAmountUnscaled(((ECRTag.ECRNumericStringTag)tag).getValue());
                            break;
                        case R_GLTD_DONATION_AMOUNT:
                            resp.setDonationAmount(((ECRTag.ECRNumericStringTag)tag).getValue());
                            break;
                        case R_GLTD_REDEEMED_AMOUNT:
                            resp.setRedeemedAmount(((ECRTag.ECRNumericStringTag)tag).getValue());
                            break;
                        case R_GLTD_DCC_CURRENCY_CODE:
                            resp.setConvertedCurrency((int) ((ECRTag.ECRNumericStringTag) tag).getValue());
                            break;
                        case R_GLTD_FX_EXP_APPLIED:
                            // Masking with 0xff reads the byte as unsigned, so a byte of -1 yields
                            // 255 rather than a negative scale.
                            resp.setFXRateScale(((ECRTag.ECRByteTag)tag).getValue() & 0xff);
                            break;
                        case R_GLTD_FX_RATE_APPLIED:
                            resp.setFXRateUnscaled(((ECRTag.ECRNumericStringTag)tag).getValue());
                            break;
                        case R_GLTD_DCC_CURRENCY_EXP:
                            resp.setConvertedCurrencyExponent(((ECRTag.ECRByteTag)tag).getValue() & 0xff);
                            break;
                        case R_GLTD_HOST_MESSAGE:
                            resp.setHostMessage(((ECRTag.ECRDataStringTag)tag).getText());
                            break;
                        case R_GLTD_TRANSACTION_TYPE_RESP:
                            resp.setRespTransactionType(TxnType.valueOf(((ECRTag.ECRNumericStringTag) tag).getValue()));
                            break;
                        case R_GLTD_CVM:
                            // The unsigned byte is an ordinal into CardholderVerificationMethod's
                            // declared constants, and out-of-range values throw
                            // ArrayIndexOutOfBoundsException.
                            resp.setCardholderVerificationMethod(
                                    CardholderVerificationMethod.values()[((ECRTag.ECRByteTag) tag).getValue() & 0xff]);
                            break;
                        case R_GLTD_GRATUITY_AMOUNT:
                            resp.setGratuityAmount(((ECRTag.ECRNumericStringTag) tag).getValue());
                            break;
                        case R_GLTD_CASH_AMOUNT:
                            resp.setCashAmount(((ECRTag.ECRNumericStringTag) tag).getValue());
                            break;
                        case R_GLTD_TOTAL_TXN_AMOUNT:
                            resp.setTotalAmount(((ECRTag.ECRNumericStringTag) tag).getValue());
                            break;
                        case R_GLTD_ICC_APP_FILE_NAME:
                            resp.setAppLabel(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case R_GLTD_ICC_APP_PREFERRED_NAME:
                            resp.setAppPreferredName(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case TAG_R_GLTD_TRANSACTION_ID_REQ:
                            resp.setReqTransactionId(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case TAG_R_GLTD_AUTHORISATION_CODE_REQ:
                            resp.setReqAuthCode(((ECRTag.ECRDataStringTag)tag).getText());
                            break;
                        case TAG_R_GLTD_TRANSACTION_ID_RESP:
                            resp.setRespTransactionId(((ECRTag.ECRDataStringTag) tag).getText());
                            break;
                        case TAG_R_GLTD_OFFER_PWCB:
                            // The byte is used as an ordinal into PWCBOfferStatus's two constants:
                            // 0 gives OFFER_PWCB_DISABLED, 1 gives OFFER_PWCB_ENABLED, and
                            // anything higher raises ArrayIndexOutOfBoundsException.
                            resp.setPwcbOffState(PWCBOfferStatus.values()[((ECRTag.ECRByteTag) tag).getValue() & 0xff]);
                            break;
                    }
                }
                // Status is the only mandatory tag. Without it the reply is rejected with
                // ResponseDataMissingException naming R_GLTD_STATUS, even though all the other
                // tags were parsed.
                if (resp.getTransactionStatus() == null) {
                    throw new ResponseDataMissingException(ECRTagType.R_GLTD_STATUS);
                }
                return resp;
        }
        // Reached for every reply type other than GET_LAST_TXN_DATA_RESP.
        throw new ResponseTypeMismatchException(response.getType());
    }

    /**
     * The request has no fields, so nothing is read or written when it is parceled.
     */
    @Override
    public void readFromParcel(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
