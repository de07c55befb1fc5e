package uk.co.alnolix.ecr;

/**
 * Package-private, so callers reach it only through DccQuotationEvent.
 */
interface DccQuotationEventIn {
	/**
	 * The method to get information for DCC sent by the EFT application.
	 *
	 * @return DCC information
	 */
	public DccQuotationInfo getReqInfo();
}
