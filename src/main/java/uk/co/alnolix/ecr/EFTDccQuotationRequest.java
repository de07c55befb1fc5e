/*
 * Carries a DCC quotation: the terminal-currency and DCC-currency amounts with their currency
 * codes and exponents, the FX rate and its exponent, commission and markup percentages, a receipt
 * record, a date-time, and current and maximum attempt counts. Each of the fourteen fields has a
 * plain getter and setter, and readFromParcel and writeToParcel copy them all through an Android
 * Parcel in one shared fixed order.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

class EFTDccQuotationRequest implements DccQuotationInfo, ECRParcelable {

	private String TerminalTxnAmount;	
	private String TerminalCurrencyCode;
	private int TerminalCurrencyExponent;
	private String DCCTxnAmount;
	private String DCCTxnCurrencyCode;
	private int DCCTxnCurrencyExponent;
	private String FXRate;
	private int FXExponent;
	private String CommissionPercentage;
	private String MarkupPercentage;
	private String ReceiptRecord;
	/**
	 * Stored as LocalDateTime and carried through the Parcel by ParcelUtil's helpers rather than
	 * by a built-in Parcel method.
	 */
	private LocalDateTime DateTime;
	/**
	 * Neither attempt count is range-checked by its setter or by readFromParcel; any int is stored
	 * as given.
	 */
	private int CurrentAttempt;
	private int MaximumAttempts;

	@Override
	public String getTerminalTxnAmount() {
		return TerminalTxnAmount;
	}

	public void setTerminalTxnAmount(String terminalTxnAmount) {
		TerminalTxnAmount = terminalTxnAmount;
	}

	@Override
	public String getTerminalCurrencyCode() {
		return TerminalCurrencyCode;
	}

	public void setTerminalCurrencyCode(String terminalCurrencyCode) {
		TerminalCurrencyCode = terminalCurrencyCode;
	}

	@Override
	public int getTerminalCurrencyExponent() {
		return TerminalCurrencyExponent;
	}

	public void setTerminalCurrencyExponent(int terminalCurrencyExponent) {
		TerminalCurrencyExponent = terminalCurrencyExponent;
	}

	@Override
	public String getDCCTxnAmount() {
		return DCCTxnAmount;
	}

	public void setDCCTxnAmount(String dCCTxnAmount) {
		DCCTxnAmount = dCCTxnAmount;
	}

	@Override
	public String getDCCTxnCurrencyCode() {
		return DCCTxnCurrencyCode;
	}

	public void setDCCTxnCurrencyCode(String dCCTxnCurrencyCode) {
		DCCTxnCurrencyCode = dCCTxnCurrencyCode;
	}

	@Override
	public int getDCCTxnCurrencyExponent() {
		return DCCTxnCurrencyExponent;
	}

	public void setDCCTxnCurrencyExponent(int dCCTxnCurrencyExponent) {
		DCCTxnCurrencyExponent = dCCTxnCurrencyExponent;
	}

	@Override
	public String getFXRate() {
		return FXRate;
	}

	public void setFXRate(String fXRate) {
		FXRate = fXRate;
	}

	@Override
	public int getFXExponent() {
		return FXExponent;
	}

	public void setFXExponent(int fXExponent) {
		FXExponent = fXExponent;
	}

	@Override
	public String getCommissionPercentage() {
		return CommissionPercentage;
	}

	public void setCommissionPercentage(String commissionPercentage) {
		CommissionPercentage = commissionPercentage;
	}

	@Override
	public String getMarkupPercentage() {
		return MarkupPercentage;
	}

	public void setMarkupPercentage(String markupPercentage) {
		MarkupPercentage = markupPercentage;
	}

	@Override
	public String getReceiptRecord() {
		return ReceiptRecord;
	}

	public void setReceiptRecord(String receiptRecord) {
		ReceiptRecord = receiptRecord;
	}

	@Override
	public LocalDateTime getDateTime() {
		return DateTime;
	}

	public void setDateTime(LocalDateTime dateTime) {
		DateTime = dateTime;
	}

	@Override
	public int getCurrentAttempt() {
		return CurrentAttempt;
	}

	public void setCurrentAttempt(int currentAttempt) {
		CurrentAttempt = currentAttempt;
	}

	@Override
	public int getMaximumAttempts() {
		return MaximumAttempts;
	}

	public void setMaximumAttempts(int maximumAttempts) {
		MaximumAttempts = maximumAttempts;
	}

	@Override
	public void readFromParcel(Parcel in) {
		// The order here must match writeToParcel field for field. A Parcel is read by position,
		// so if writeToParcel gained a String after FXRate while this method stayed the same,
		// FXExponent would be read from that String's bytes and every later field would shift too.
		this.TerminalTxnAmount = in.readString();
		this.TerminalCurrencyCode = in.readString();
		this.TerminalCurrencyExponent = in.readInt();
		this.DCCTxnAmount = in.readString();
		this.DCCTxnCurrencyCode = in.readString();
		this.DCCTxnCurrencyExponent = in.readInt();
		this.FXRate = in.readString();
		this.FXExponent = in.readInt();
		this.CommissionPercentage = in.readString();
		this.MarkupPercentage = in.readString();
		this.ReceiptRecord = in.readString();
		// The date-time sits twelfth in the sequence, between ReceiptRecord and CurrentAttempt, in
		// both methods; its encoding is whatever ParcelUtil.readLocalDateTime and
		// writeLocalDateTime agree on.
		this.DateTime = ParcelUtil.readLocalDateTime(in);
		this.CurrentAttempt = in.readInt();
		this.MaximumAttempts = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes the fourteen fields in the order readFromParcel expects, so any new field needs a
		// matching read at the same position.
		out.writeString(this.TerminalTxnAmount);
		out.writeString(this.TerminalCurrencyCode);
		out.writeInt(this.TerminalCurrencyExponent);
		out.writeString(this.DCCTxnAmount);
		out.writeString(this.DCCTxnCurrencyCode);
		out.writeInt(this.DCCTxnCurrencyExponent);
		out.writeString(this.FXRate);
		out.writeInt(this.FXExponent);
		out.writeString(this.CommissionPercentage);
		out.writeString(this.MarkupPercentage);
		out.writeString(this.ReceiptRecord);
		ParcelUtil.writeLocalDateTime(out, this.DateTime);
		out.writeInt(this.CurrentAttempt);
		out.writeInt(this.MaximumAttempts);
	}
}
