/*
 * Basic transaction record fields, such as receipt number and amount, exposed publicly through
 * SignatureTxnInfo.
 */
package uk.co.alnolix.ecr;

interface TxnDetails {

	public int getReceiptNumber();
	public LocalDateTime getDateTime();
	public int getCurrency();
	public String getRespReference();
	public long getTransactionAmount();
	public String getAcquirerMID();

}
