/*
 * Carries a DCC currency selection status together with transaction amount, currency code and FX
 * rate strings and their int exponents, and copies all six fields to and from an Android Parcel.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

class EFTDccCurSelectionRequest implements DccCurSelectionInfo, ECRParcelable {

	
	private DccCurSelectionStatus SelectionStatus;
	private String TransactionAmount; 
	private String CurrencyCode;
	private int CurrencyExponent;
	private String FXRate; 
	private int FXExponent;

	@Override
	public DccCurSelectionStatus getSelectionStatus() {
		return SelectionStatus;
	}

	public void setSelectionStatus(DccCurSelectionStatus selectionStatus) {
		SelectionStatus = selectionStatus;
	}

	@Override
	public String getTransactionAmount() {
		return TransactionAmount;
	}

	public void setTransactionAmount(String transactionAmount) {
		TransactionAmount = transactionAmount;
	}

	@Override
	public String getCurrencyCode() {
		return CurrencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}

	@Override
	public int getCurrencyExponent() {
		return CurrencyExponent;
	}

	public void setCurrencyExponent(int currencyExponent) {
		CurrencyExponent = currencyExponent;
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
	public void readFromParcel(Parcel in) {
		// The enum goes first through ParcelUtil, then the remaining five fields follow in the
		// same sequence writeToParcel uses. The Parcel is read by position, so the two methods
		// must stay in step; a field added to only one side shifts every value after it.
		this.SelectionStatus = ParcelUtil.readEnum(in, DccCurSelectionStatus.class);
		this.TransactionAmount = in.readString();
		this.CurrencyCode = in.readString();
		this.CurrencyExponent = in.readInt();
		this.FXRate = in.readString(); 
		this.FXExponent = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		ParcelUtil.writeEnum(out, this.SelectionStatus);
		out.writeString(this.TransactionAmount);
		out.writeString(this.CurrencyCode);
		out.writeInt(this.CurrencyExponent);
		out.writeString(this.FXRate); 
		out.writeInt(this.FXExponent);
		
	}

}
