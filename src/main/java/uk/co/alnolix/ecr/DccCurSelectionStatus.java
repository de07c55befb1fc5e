package uk.co.alnolix.ecr;

/**
 * The current DCC status.
 *

 *
 */
public enum DccCurSelectionStatus {
	/**
	 * The cancellation of the DCC selection.
	 */
	SELECTION_CANCELLED,

	/**
	 * The selected currency is the merchant currency.
	 */
	MERCHANT_CURRENCY,

	/**
	 * The selected currency is the cardholder currency.
	 */
	CARDHOLDER_CURRENCY,

	/**
	 * The unknown DCC status value.
	 */
	UNKNOWN_STATUS
}
