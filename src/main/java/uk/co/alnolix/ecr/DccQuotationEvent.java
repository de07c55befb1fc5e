package uk.co.alnolix.ecr;

/**
 * The receive event for Dynamic Currency Conversion (DCC) quotation.<br>

 *
 */
public interface DccQuotationEvent extends DccQuotationEventIn,
		DccQuotationEventOut {
	/**
	 * This is the Terminal the event came from; the printer status reply is set on this same
	 * event.
	 */
	public Terminal getSource();
}
