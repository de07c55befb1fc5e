package uk.co.alnolix.ecr;

/**
 * Provides access to Dynamic Currency Conversion (DCC) information. <br>

 *
 */
public interface DccQuotationInfo {
	/**
	 * The method to get the transaction amount expressed in the local currency.
	 *
	 * @return The transaction amount
	 */
	public String getTerminalTxnAmount();

	/**
	 * The method to get the currency code of the amount expressed in the local currency.
	 *
	 * @return The currency code
	 */
	public String getTerminalCurrencyCode();
	
	/**
	 * The method to get the exponent of the currency expressed in the local
	 * currency.
	 * 
	 * @return The exponent of the currency  expressed in the local
	 * currency
	 */
	public int getTerminalCurrencyExponent();

	/**
	 * The method to get the transaction amount expressed in the DCC currency.
	 * 
	 * @return The transaction amount
	 */
	public String getDCCTxnAmount();
	
	/**
	 * The method to get the DCC currency code.
	 * 
	 * @return The DCC currency code
	 */
	public String getDCCTxnCurrencyCode();

	/**
	 * The method to get the exponent of the DCC currency.
	 *
	 * @return The DCC currency exponent
	 */
	public int getDCCTxnCurrencyExponent();

	/**
	 * The method to get the foreign exchange rate value.
	 *
	 * @return The FX Rate
	 */
	public String getFXRate();
		
	/**
	 * The method to get the FX exponent value.
	 *
	 * @return The FX exponent
	 */
	public int getFXExponent();
	
	/**
	 * The method to get the commission percentage value.
	 *
	 * @return The commission percentage
	 */
	public String getCommissionPercentage();

	/**
	 * The method to get the markup percentage value.
	 *
	 * @return The markup percentage
	 */
	public String getMarkupPercentage();

	/**
	 * The method to get the receipt information.
	 *
	 * @return The receipt information
	 */
	public String getReceiptRecord();
	
	/**
	 * The method to get the quotation timestamp.
	 * 
	 * @return The quotation timestamp
	 */
	public LocalDateTime getDateTime();

	/**
	 * The method to get the current attempt value.
	 *
	 * @return The current attempt
	 */
	public int getCurrentAttempt();
	
	/**
	 * The method to get the maximum attempt value.
	 *
	 * @return The maximum attempt
	 */
	public int getMaximumAttempts();
}
