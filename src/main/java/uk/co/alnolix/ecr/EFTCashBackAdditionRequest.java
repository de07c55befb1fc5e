/*
 * Holds the cash-back ceiling limits as strings and a currency symbol as an int, and copies them
 * to and from an Android Parcel.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

class EFTCashBackAdditionRequest implements CashBackAdditionInfo, ECRParcelable {

	private String CeilingLimit;
	private String CashCeilingLimit;
	private int CurrencySymbol;

	@Override
	public String getCeilingLimit() {
		return CeilingLimit;
	}

	public void setCeilingLimit(String ceilingLimit) {
		CeilingLimit = ceilingLimit;
	}

	@Override
	public String getCashCeilingLimit() {
		return CashCeilingLimit;
	}

	public void setCashCeilingLimit(String cashCeilingLimit) {
		CashCeilingLimit = cashCeilingLimit;
	}

	@Override
	public int getCurrencySymbol() {
		return CurrencySymbol;
	}

	public void setCurrencySymbol(int currencySymbol) {
		CurrencySymbol = currencySymbol;
	}

	@Override
	public void readFromParcel(Parcel in) {
		// Reads the fields in exactly the order writeToParcel writes them: two strings, then an
		// int. Changing one order without the other misaligns every later value.
		this.CeilingLimit = in.readString();
		this.CashCeilingLimit = in.readString();
		this.CurrencySymbol = in.readInt();

	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.CeilingLimit);
		out.writeString(this.CashCeilingLimit);
		out.writeInt(this.CurrencySymbol);

	}

}
