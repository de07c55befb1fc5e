/*
 * Package-private view exposing the request data carried by a cashback addition event.
 */
package uk.co.alnolix.ecr;

interface CashBackAdditionEventIn {
	public CashBackAdditionInfo getReqInfo();
}
