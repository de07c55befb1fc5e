package uk.co.alnolix.ecr;

/**
 * The DCC printer status
 * 
 *
 */
public enum DccQuotationPrnStatus {
	/**
	 * The printer failure status value. The printer cannot print the message.
	 */
	PRINT_FAILURE,

	/**
	 * The printer OK status value. The printer could print the message.
	 */
	PRINT_OK
}
