/*
 * Package-private reply side of a cashback event, where the handler sets status, label and amount
 * together in one call that may reject them with IllegalArgumentException.
 */
package uk.co.alnolix.ecr;

interface CashBackAdditionEventOut {
	public long getCashbackAmount();
	public String getCashbackAmountLabel();
	public CashBackAdditionStatus getCashBackAdditionStatus();
	public void setCashBackAdditionStatus(CashBackAdditionStatus status, String cashbackAmountLabel, long cashbackAmount)
			throws IllegalArgumentException;
}
