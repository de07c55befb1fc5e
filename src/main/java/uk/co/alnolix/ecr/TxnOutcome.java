/*
 * Outcome fields of a transaction, including the response type, extra amounts, currency conversion
 * and acquirer codes, exposed through SignatureTxnInfo. The converted amount and the FX rate each
 * come both as a BigDecimal and as an unscaled long with a separate int exponent or scale.
 */
package uk.co.alnolix.ecr;

import java.math.BigDecimal;

interface TxnOutcome {
	
	public TxnType getRespTransactionType();
	public long getGratuityAmount();
	public long getCashAmount();
	public long getTotalAmount();
	public long getDonationAmount();
	public long getRedeemedAmount();
	public boolean isLoyaltyTxn();
	public boolean isConvertedTxn();
	public BigDecimal getConvertedAmount();
	public long getConvertedAmountUnscaled();
	public int getConvertedCurrency();
	public int getConvertedCurrencyExponent();
	public BigDecimal getFXRateApplied();
	public long getFXRateUnscaled();
	public int getFXRateScale();
	public String getAcquirerResponseCode();
	public String getAuthCode();
	public String getRespTransactionId();
	public String getHostMessage();

}
