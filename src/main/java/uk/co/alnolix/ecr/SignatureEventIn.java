package uk.co.alnolix.ecr;

/**
 * Package-private input half of SignatureEvent; handlers read transaction data here.
 */
interface SignatureEventIn {
	
	/**
	 * Gets the transaction information.
	 * @return Transaction information.
	 */
	public SignatureTxnInfo getTxnInfo();

}
