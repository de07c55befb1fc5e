/*
 * Callback interface through which a cashback addition event reaches its handler.
 */
package uk.co.alnolix.ecr;

import java.util.EventListener;

public interface CashBackAdditionEventListener extends EventListener {
	public void performCashBackAddition(CashBackAdditionEvent e);
}
