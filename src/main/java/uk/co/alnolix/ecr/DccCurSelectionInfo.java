package uk.co.alnolix.ecr;

/**
 * Provides access to Dynamic Currency Conversion (DCC) information.
 *
 */
public interface DccCurSelectionInfo {
	/**
	 * The method to get the DCC status.
	 *
	 * @return the DCC status
	 */
	public DccCurSelectionStatus getSelectionStatus();

	/**
	 * The method to get the transaction amount.
	 *
	 * @return The transaction amount
	 */
	public String getTransactionAmount();

	/**
	 * The method to get the DCC currency code.
	 * 
	 * @return The currency code
	 */
	public String getCurrencyCode();
	
	/** 
	 * The method to get the currency exponent
	 * 
	 * @return The currency exponent
	 */
	public int getCurrencyExponent();
	
	/**
	 * The method to get the foreign exchange rate value.
	 * 
	 * @return The FX rate
	 */
	public String getFXRate();
	
	/**
	 * The method to get the FX exponent.
	 * 
	 * @return The FX exponent
	 */
	public int getFXExponent();
}
