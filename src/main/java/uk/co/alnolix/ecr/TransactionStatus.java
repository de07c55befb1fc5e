package uk.co.alnolix.ecr;

/**
 * Transaction result status.
 */
public enum TransactionStatus {
	
	/**
	 * Authorised by the issuer.
	 */
	AUTHORISED,

	/**
	 * Not authorised by the issuer.
	 */
	NOT_AUTHORISED,

	/**
	 * Not processed.  The transaction will need to be re-attempted.
	 */
	NOT_PROCESSED,

	/**
	 * Unable to authorise.  The authorisation code should be taken now.
	 */
	UNABLE_TO_AUTHORISE,

	/**
	 * Unable to process.  The transaction will need to be re-attempted.
	 */
	UNABLE_TO_PROCESS,

	/**
	 * Unable to connect.  The transaction will need to be re-attempted.
	 */
	UNABLE_TO_CONNECT,
	
	/**
	 * Void.  The transaction has been cancelled by the user or the merchant.
	 */
	VOID,
	/**
	 * Distinct from VOID: this marks cancellation from the ECR side, not by the user or the
	 * merchant.
	 */
	CANCELLED;   // ECR cancelled

}
