package uk.co.alnolix.ecr;

/**
 * Package-private output half of SignatureEvent; handlers write their verdict here.
 */
interface SignatureEventOut {

	/**
	 * Gets the signature status.
	 * @return Signature status.
	 */
	public SignatureStatus getSignStatus();
	
	/**
	 * Sets the signature status.  Must be called by handlers.
	 * @param signStatus Signature status.
	 */
	public void setSignStatus(SignatureStatus signStatus);

}
