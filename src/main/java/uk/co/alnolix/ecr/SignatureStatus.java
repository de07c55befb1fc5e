package uk.co.alnolix.ecr;

/**
 * Signature status.
 * @see SignatureEvent
 */
public enum SignatureStatus {

	/**
	 * Signature not accepted.
	 */
	NOT_ACCEPTED,
	
	/**
	 * Cancelled by merchant.
	 */
	CANCELLED,
	
	/**
	 * Signature accepted.
	 */
	ACCEPTED
	
}
