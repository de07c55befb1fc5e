/*
 * Read-only view of the cashback request limits, given as strings, and a numeric currency symbol.
 */
package uk.co.alnolix.ecr;

public interface CashBackAdditionInfo {
	public String getCeilingLimit();

	public String getCashCeilingLimit();

	public int getCurrencySymbol();
}
