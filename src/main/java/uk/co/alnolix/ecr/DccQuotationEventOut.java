/*
 * Package-private reply side of a DCC quotation event, where the handler records the printing
 * status.
 */
package uk.co.alnolix.ecr;

interface DccQuotationEventOut {
	public DccQuotationPrnStatus getDccQuotationPrnStatus();

	public void setDccQuotationPrnStatus(DccQuotationPrnStatus status)
			throws IllegalArgumentException;
}
