/*
 * Holds the last-transaction reply. It adds the details echoed from the original request to the
 * transaction result fields of DoTransactionResp: message number, transaction type, four labelled
 * amounts, reference, transaction id, authorisation code and the pay-with-cashback offer state.
 * GetLastTxnReq creates it through the package-private constructor and fills it with setters while
 * parsing tags. Parceling writes the parent's fields first and then these fields in one fixed
 * order, and reading repeats that order exactly.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

/**
 * Represents the reply to the Get Last Transaction Data message
 *
 */
public class GetLastTxnResp extends DoTransactionResp {
    /**
     * Message number of the request, exposed as getReqMessageNumber and setReqMessageNumber.
     */
    private int messageNumber;
    private TxnType transactionType;
    /**
     * Amounts stay 0 when their tag was not in the reply, and their labels stay null.
     */
    private long amount1;
    private long amount2;
    private long amount3;
    private long amount4;
    private String amount1Label;
    private String amount2Label;
    private String amount3Label;
    private String amount4Label;
    /**
     * Reference from the original request, read back through getReqReference.
     */
    private String reference;
    private String reqTransactionId;
    private String reqAuthCode;
    private PWCBOfferStatus pwcbOffState;

    /**
     * Package-private, so only code in this package creates replies.
     */
    GetLastTxnResp() {
    }

    public int getReqMessageNumber() {
        return messageNumber;
    }

    void setReqMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public long getAmount1() {
        return amount1;
    }

    void setAmount1(long amount1) {
        this.amount1 = amount1;
    }

    public long getAmount2() {
        return amount2;
    }

    void setAmount2(long amount2) {
        this.amount2 = amount2;
    }

    public long getAmount3() {
        return amount3;
    }

    void setAmount3(long amount3) {
        this.amount3 = amount3;
    }

    public long getAmount4() {
        return amount4;
    }

    void setAmount4(long amount4) {
        this.amount4 = amount4;
    }

    public String getAmount1Label() {
        return amount1Label;
    }

    void setAmount1Label(String amount1Label) {
        this.amount1Label = amount1Label;
    }

    public String getAmount2Label() {
        return amount2Label;
    }

    void setAmount2Label(String amount2Label) {
        this.amount2Label = amount2Label;
    }

    public String getAmount3Label() {
        return amount3Label;
    }

    void setAmount3Label(String amount3Label) {
        this.amount3Label = amount3Label;
    }

    public String getAmount4Label() {
        return amount4Label;
    }

    void setAmount4Label(String amount4Label) {
        this.amount4Label = amount4Label;
    }

    public TxnType getReqTransactionType() {
        return transactionType;
    }

    void setReqTransactionType(TxnType transactionType) {
        this.transactionType = transactionType;
    }

    public String getReqReference() {
        return reference;
    }

    void setReqReference(String reference) {
        this.reference = reference;
    }

    public String getReqTransactionId() {
        return reqTransactionId;
    }

    public void setReqTransactionId(String reqTransactionId) {
        this.reqTransactionId = reqTransactionId;
    }

    public String getReqAuthCode() {
        return reqAuthCode;
    }

    public void setReqAuthCode(String reqAuthCode) {
        this.reqAuthCode = reqAuthCode;
    }

    public PWCBOfferStatus getPwcbOffState() {
        return pwcbOffState;
    }

    public void setPwcbOffState(PWCBOfferStatus pwcbOffState) {
        this.pwcbOffState = pwcbOffState;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The parent's fields come first in the parcel, so the super call must stay before these
        // reads.
        super.readFromParcel(in);
        // Each read must match writeToParcel in type and position. Reading amount1Label before
        // amount1, for example, would misread every later field.
        messageNumber = in.readInt();
        amount1 = in.readLong();
        amount1Label = in.readString();
        amount2 = in.readLong();
        amount2Label = in.readString();
        amount3 = in.readLong();
        amount3Label = in.readString();
        amount4 = in.readLong();
        amount4Label = in.readString();
        // Enums are stored by constant name, so renaming a TxnType or PWCBOfferStatus constant
        // breaks reading parcels written under the old name. A null value round-trips as a null
        // string.
        transactionType = ParcelUtil.readEnum(in, TxnType.class);
        reference = in.readString();
        reqTransactionId = in.readString();
        reqAuthCode = in.readString();
        pwcbOffState = ParcelUtil.readEnum(in, PWCBOfferStatus.class);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(messageNumber);
        out.writeLong(amount1);
        out.writeString(amount1Label);
        out.writeLong(amount2);
        out.writeString(amount2Label);
        out.writeLong(amount3);
        out.writeString(amount3Label);
        out.writeLong(amount4);
        out.writeString(amount4Label);
        ParcelUtil.writeEnum(out, transactionType);
        out.writeString(reference);
        out.writeString(reqTransactionId);
        out.writeString(reqAuthCode);
        ParcelUtil.writeEnum(out, pwcbOffState);
    }
}
