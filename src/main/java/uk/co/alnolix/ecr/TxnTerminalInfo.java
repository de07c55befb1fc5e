/*
 * Merchant and terminal identity fields, exposed publicly through SignatureTxnInfo.
 */
package uk.co.alnolix.ecr;

interface TxnTerminalInfo {

	public String getGemsReceiptID();
	public String getMerchantName();
	public String getMerchantAddress1();
	public String getMerchantAddress2();
	public String getTerminalIdentity();

}
