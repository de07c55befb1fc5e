package uk.co.alnolix.ecr;

import java.util.EventListener;

/**
 * Listener for DCC quotation.
 *
 * @see EventObject
 * @see EventListener
 * @see DccQuotationEvent
 */
public interface DccQuotationEventListener extends EventListener {
	/**
	 * The method to pass DCC information to EFT application.
	 *
	 * @param e The received DCC event
	 */
	public void performDccQuotation(DccQuotationEvent e);
}
