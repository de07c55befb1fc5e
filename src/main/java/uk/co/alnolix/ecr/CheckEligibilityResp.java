/*
 * Holds the parsed result of an eligibility check: status, cashback flag, currency id and two
 * limits. The setters are package-private, so only code in this package, such as
 * CheckEligibilityReq.buildResponse, fills the values in. The object is parcelled field by field.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

public class CheckEligibilityResp implements ECRParcelable {
	private EligibilityStatus eligibilityResult;
	private boolean  cashbackAllowed;
	/**
	 * Holds an EligibilityCurrency id, not its ordinal, and is 0 when the reply had no currency
	 * tag.
	 */
	private int currency;
	/**
	 * Both limits are stored as received and stay 0 when their tag is absent.
	 */
	private long ceilingLimit;
	private long cashCeilingLimit;

	public EligibilityStatus getEligibilityResult() {
		return eligibilityResult;
	}

	void setEligibilityResult(EligibilityStatus eligibilityResult) {
		this.eligibilityResult = eligibilityResult;
	}

	public boolean isCashbackAllowed() {
		return cashbackAllowed;
	}

	void setCashbackAllowed(boolean cashbackAllowed) {
		this.cashbackAllowed = cashbackAllowed;
	}

	public int getCurrency() {
		return currency;
	}

	void setCurrency(int currency) {
		this.currency = currency;
	}

	public long getCeilingLimit() {
		return ceilingLimit;
	}

	void setCeilingLimit(long ceilingLimit) {
		this.ceilingLimit = ceilingLimit;
	}

	public long getCashCeilingLimit() {
		return cashCeilingLimit;
	}

	void setCashCeilingLimit(long cashCeilingLimit) {
		this.cashCeilingLimit = cashCeilingLimit;
	}

	@Override
	public void readFromParcel(Parcel in) {
		eligibilityResult = ParcelUtil.readEnum(in, EligibilityStatus.class);
		cashbackAllowed = ParcelUtil.readBoolean(in);
		currency = in.readInt();
		ceilingLimit =in.readLong();
		cashCeilingLimit =in.readLong();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order must match readFromParcel: enum, boolean, int, then the two longs.
		ParcelUtil.writeEnum(out, eligibilityResult);
		ParcelUtil.writeBoolean(out, cashbackAllowed);
		out.writeInt(currency);
		out.writeLong(ceilingLimit);
		out.writeLong(cashCeilingLimit);
	}
}
