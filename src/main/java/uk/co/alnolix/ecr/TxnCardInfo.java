/*
 * Card and application details of a transaction. The interface is package-private and reaches
 * callers through the public SignatureTxnInfo, which extends it.
 */
package uk.co.alnolix.ecr;

interface TxnCardInfo {

	public EntryMethod getEntryMethod();
	public CardholderVerificationMethod getCardholderVerificationMethod();
	public String getCardSchemeName();
	public String getAID();
	public String getAppLabel();
	public String getAppPreferredName();
	public String getPAN();
	public String getPANSequenceNum();
	public LocalDate getStartDate();
	public LocalDate getExpiryDate();

}
