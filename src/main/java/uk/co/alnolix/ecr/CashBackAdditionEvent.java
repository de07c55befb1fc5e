/*
 * Joins the cashback request and reply views with the Terminal the event came from.
 */
package uk.co.alnolix.ecr;

public interface CashBackAdditionEvent extends
		CashBackAdditionEventIn, CashBackAdditionEventOut {
	public Terminal getSource();
}
