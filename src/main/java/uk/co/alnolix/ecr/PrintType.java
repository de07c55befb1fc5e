package uk.co.alnolix.ecr;

/**
 * Print type.
 */
public enum PrintType {
	
	/**
	 * Terminal message.
	 */
	TERMINAL_MESSAGE,
	
	/**
	 * Merchant receipt.
	 */
	MERCHANT_RECEIPT,
	
	/**
	 * Customer receipt.
	 */
	CUSTOMER_RECEIPT,

	/**
	 * Merchant note or report.
	 */
	MERCHANT_NOTE,
	
	/**
	 * Customer note or password-protected report.
	 */
	CUSTOMER_NOTE
	
}
