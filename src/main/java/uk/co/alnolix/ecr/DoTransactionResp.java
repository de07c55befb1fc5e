package uk.co.alnolix.ecr;

import android.os.Parcel;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Transaction response information.
 * 
 */

public class DoTransactionResp implements	TxnTerminalInfo, TxnCardInfo, TxnDetails, TxnOutcome, ECRParcelable {

	
	//internal attributes 
	private int messageNumber;
	private int receiptNumber;
	private String acquirerMID;
	private LocalDateTime dateTime;
	private int currency;
	private String cardSchemeName;
	private String PAN;
	private LocalDate expiryDate;
	private String gemsReceiptID;
	private String authCode;
	private String acquirerResponseCode;
	private String reference;
	private String merchantName;
	private String merchantAddress1;
	private String merchantAddress2;
	private String AID;
	private String PANSequenceNum;
	private LocalDate startDate;
	private String terminalIdentity;
	/**
	 * The transaction, donation, redeemed, gratuity, cash and total amounts are plain longs with
	 * no scale stored beside them.
	 */
	private long transactionAmount;
	private long donationAmount;
	private long redeemedAmount;
	private boolean loyaltyTxn;
	private boolean convertedTxn;
	/**
	 * The converted amount and the FX rate are each kept as an unscaled long plus a separate
	 * exponent or scale. The BigDecimal getters rebuild the value from each pair, so both halves
	 * must be set together.
	 */
	private long convertedAmountUnscaled;
	private int convertedCurrency;
	private int convertedCurrencyExponent;
	private long fxRateUnscaled;
	private int fxRateScale;
	private String hostMessage;
	/**
	 * Reference fields stay null, and primitive fields stay 0 or false, until a setter or
	 * readFromParcel assigns them. The getters return them unchanged, so callers must allow for
	 * null.
	 */
	private TransactionStatus transactionStatus;
	private EntryMethod entryMethod;
	private TxnType transactionType;
	private CardholderVerificationMethod cardholderVerificationMethod;
	private long gratuityAmount;
	private long cashAmount;
	private long totalAmount;
	private String appLabel;
	private String appPreferredName;
	private String respTransactionId;

	
	/**
	 * This constructor should neither be invoked directly in the application layer, nor have the scope changed from package-private.
	 * 
	 */
	
	DoTransactionResp() {		
		
	}
	
	//getter/setter methods
	
	//setters are package-private
	
	//Information about the transaction message
	/**
	 * Returns message number specific for this transaction.
	 * 
	 * @return the message number.
	 */
	
	public int getRespMessageNumber() {
		return messageNumber;
	}
	
	/**
	 * Only code inside the package can reach these setters. readFromParcel assigns the same fields
	 * directly without going through them.
	 */
	void setRespMessageNumber (int messageNumber) {
		this.messageNumber = messageNumber;
	}
	
	//Terminal information
	
	/**
	 * Returns receipt number specific for this transaction.
	 * 
	 * @return the receipt number.
	 */
	
	@Override
	public int getReceiptNumber() {
		return receiptNumber;
	}
	void setReceiptNumber (int receiptNumber) {
		this.receiptNumber =  receiptNumber;
	}

	/**
	 * Returns merchant identity.
	 * 
	 * @return the merchant identity.
	 */
	
	@Override
	public String getAcquirerMID() {
		return acquirerMID;
	}
	
	void setAcquirerMID (String acquirerMID) {
		this.acquirerMID =  acquirerMID;
	}
	
	/**
	 * Returns date and time of transaction as LocalDateTime object.
	 * 
	 * @return the date and time.
	 */
	
	@Override
	public LocalDateTime getDateTime () {
		return dateTime;
	}
	
	void setDateTime (LocalDateTime dateTime) {
		this.dateTime =  dateTime;
	}
	
	/**
	 * Currency for the transaction.
	 * 
	 * @return the currency of the transaction.
	 */
	
	@Override
	public int getCurrency() {
		return currency;
	}
	
	void setCurrency (int currency) {
		this.currency =  currency;
	}
	
	//Card information
	/**
	 * Returns the card scheme name.
	 * 
	 * @return the card scheme name.
	 */
	
	@Override
	public String getCardSchemeName() {
		return cardSchemeName;
	}
	
	void setCardSchemeName (String cardSchemeName) {
		this.cardSchemeName =  cardSchemeName;
	}
	
	/**
	 * Returns Primary Account Number (PAN).
	 * 
	 * @return the card PAN.
	 */
	
	@Override
	public String getPAN() {
		return PAN;
	}
	
	void setPAN (String PAN) {
		this.PAN =  PAN;
	}
	
	/**
	 * Returns the card expiry date.
	 * 
	 * @return the card expiry date.
	 */
	
	@Override
	public LocalDate getExpiryDate() {
		return expiryDate;
	}
	
	void setExpiryDate (LocalDate expiryDate) {
		this.expiryDate =  expiryDate;
	}
	
	//Transaction information
	/**
	 * Returns the GEMS receipt id.
	 * 
	 * @return the GEMS receipt id.
	 */
	
	@Override
	public String getGemsReceiptID() {
		return gemsReceiptID;
	}
	
	void setGemsReceiptID (String gemsReceiptID) {
		this.gemsReceiptID =  gemsReceiptID;
	}
	
	/**
	 * Returns the authorization code returned from the acquirer. 
	 * 
	 * @return the authorization code.
	 */
	
	@Override
	public String getAuthCode() {
		return authCode;
	}
	
	void setAuthCode (String authCode) {
		this.authCode =  authCode;
	}

	/**
	 * Returns the response code returned from the acquirer as a string. 
	 * 
	 * @return the response code.
	 */
	
	@Override
	public String getAcquirerResponseCode() {
		return acquirerResponseCode;
	}
	
	void setAcquirerResponseCode(String acquirerResponseCode) {
		this.acquirerResponseCode = acquirerResponseCode;
	}
	
	/**
	 * Returns the reference of the transaction. 
	 * 
	 * @return the reference.
	 */
	
	@Override
	public String getRespReference() {
		return reference;
	}
	
	void setRespReference(String reference) {
		this.reference = reference;
	}
	
	/**
	 * Returns the merchant name. 
	 * 
	 * @return the merchant name.
	 */
	
	@Override
	public String getMerchantName() {
		return merchantName;
	}

	void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	
	/**
	 * Returns the first line of the merchant address. 
	 * 
	 * @return the first line of the merchant address.
	 */
	
	@Override
	public String getMerchantAddress1() {
		return merchantAddress1;
	}
	
	void setMerchantAddress1 (String merchantAddress1) {
		this.merchantAddress1 = merchantAddress1;
	}
	
	/**
	 * Returns the second line of the merchant address. 
	 * 
	 * @return the second line of the merchant address.
	 */
	
	@Override
	public String getMerchantAddress2() {
		return merchantAddress2;
	}
	
	void setMerchantAddress2 (String merchantAddress2) {
		this.merchantAddress2 = merchantAddress2;
	}
	
	/**
	 * Returns the Application Identifier. 
	 * 
	 * @return the Application Identifier.
	 */
	
	@Override
	public String getAID() {
		return AID;
	}

	void setAID(String AID) {
		this.AID = AID;
	}
	
	/**
	 * Returns the PAN Sequence Number.
	 * 
	 * @return the PAN Sequence Number.
	 */
	
	@Override
	public String getPANSequenceNum() {
		return PANSequenceNum;
	}
	
	void setPANSequenceNum (String PANSequenceNum) {
		this.PANSequenceNum = PANSequenceNum;
	}
	
	/**
	 * Returns the card start date as a LocalDate object.
	 * 
	 * @return the card start date.
	 */
	
	
	@Override
	public LocalDate getStartDate() {
		return startDate;
	}
	
	void setStartDate(LocalDate startDate) {
		this.startDate = startDate;
	}
	
	/**
	 * Returns the terminal identity.
	 * 
	 * @return the terminal identity.
	 */
	
	@Override
	public String getTerminalIdentity() {
		return terminalIdentity;
	}

	void setTerminalIdentity(String terminalIdentity) {
		this.terminalIdentity = terminalIdentity;
	}
	
	/**
	 * Returns the transaction amount as an unscaled long amount.
	 * 
	 * @return the transaction amount.
	 */
	
	
	@Override
	public long getTransactionAmount() {
		return transactionAmount;
	}
	
	void setTransactionAmount(long transactionAmount) {
		this.transactionAmount = transactionAmount;
	}
	
	/**
	 * Returns the donation amount.
	 * 
	 * @return the donation amount.
	 */
	
	@Override
	public long getDonationAmount() {
		return donationAmount;
	}
	
	void setDonationAmount(long donationAmount) {
		this.donationAmount = donationAmount;
	}
	
	/**
	 * Returns the redeemed amount.
	 * 
	 * @return the redeemed amount.
	 */
	
	@Override
	public long getRedeemedAmount() {
		return redeemedAmount;
	}
	
	void setRedeemedAmount(long redeemedAmount) {
		this.redeemedAmount = redeemedAmount;
	}
	
	/**
	 * Returns an indication of whether the transaction is loyalty booked.
	 * 
	 * @return <code>true</code> if transaction is loyalty booked; otherwise it returns <code>false</code>.
	 */
	
	
	@Override
	public boolean isLoyaltyTxn() {
		return loyaltyTxn;
	}
	
	void setLoyaltyTxn (boolean loyaltyTxn) {
		this.loyaltyTxn = loyaltyTxn;
	}
	
	/**
	 * Returns an indication of whether the transaction was converted.
	 * 
	 * @return <code>true</code> if transaction was converted; otherwise it returns <code>false</code>.
	 */
	
	
	@Override
	public boolean isConvertedTxn() {
		// This flag is stored independently of the converted fields, and getConvertedAmount does
		// not consult it.
		return convertedTxn;
	}
	
	void setConvertedTxn (boolean convertedTxn) {
		this.convertedTxn = convertedTxn;
	}
	
	/**
	 * Returns the converted amount as a BigDecimal, scaled by the converted currency exponent. 
	 * 
	 * @return the converted amount.
	 */
	
	@Override
	public BigDecimal getConvertedAmount () {
		// The value is convertedAmountUnscaled times 10 to the power of minus
		// convertedCurrencyExponent. For example, 12345 with exponent 2 gives 123.45, and with
		// exponent 0 gives 12345. A new object is built from the two stored fields on each call,
		// and with neither set the result is 0.
		return new BigDecimal(BigInteger.valueOf(this.convertedAmountUnscaled), this.convertedCurrencyExponent);
	}
	
	/**
	 * Returns the converted amount as an unscaled long amount.
	 * 
	 * @return the converted amount unscaled.
	 */
	
	
	@Override
	public long getConvertedAmountUnscaled() {
		return convertedAmountUnscaled;
	}
	
	void setConvertedAmountUnscaled (long convertedAmountUnscaled) {
		this.convertedAmountUnscaled = convertedAmountUnscaled;
	}
	
	/**
	 * Returns the converted currency for the transaction.
	 * 
	 * @return the converted currency symbol.
	 */
	
	@Override
	public int getConvertedCurrency() {
		return convertedCurrency;
	}
	
	void setConvertedCurrency (int convertedCurrency) {
		this.convertedCurrency = convertedCurrency;
	}
	
	/**
	 * Returns the exponent of the converted amount (how many decimal places).
	 * 
	 * @return the converted currency exponent.
	 */
	
	@Override
	public int getConvertedCurrencyExponent() {
		return convertedCurrencyExponent;
	}
	
	void setConvertedCurrencyExponent(int convertedCurrencyExponent) {
		this.convertedCurrencyExponent = convertedCurrencyExponent;
	}
	
	/**
	 * Returns the FX Rate as a BigDecimal.
	 * 
	 * @return the exchange rate applied in the transaction.
	 */
	
	@Override
	public BigDecimal getFXRateApplied () {
		// This is built the same way as the converted amount, so 11234 with scale 4 gives 1.1234.
		// If the scale was never set it stays 0 and the rate equals the unscaled long.
		return new BigDecimal (BigInteger.valueOf(this.fxRateUnscaled), this.fxRateScale);
	}
	
	/**
	 * Returns the FX Rate as an unscaled long.
	 * 
	 * @return the exchange rate applied (unscaled long) in the transaction.
	 */
	
	@Override
	public long getFXRateUnscaled() {
		return fxRateUnscaled;
	}

	void setFXRateUnscaled(long fxRateUnscaled) {
		this.fxRateUnscaled = fxRateUnscaled;
	}
	
	/**
	 * Returns the scale of the FX Rate (how many decimal places).
	 * 
	 * @return the FX Rate scale.
	 */
	
	@Override
	public int getFXRateScale() {
		return fxRateScale;
	}
	
	void setFXRateScale(int FXRateScale) {
		this.fxRateScale = FXRateScale;
	}
	
	/**
	 * Returns the message from the host.
	 * Contains the host text message.
	 * 
	 * @return the host text message.
	 */
	
	@Override
	public String getHostMessage() {
		return hostMessage;
	}
	
	void setHostMessage(String hostMessage) {
		this.hostMessage = hostMessage;
	}
	
	/**
	 * Returns the transaction status.
	 * 
	 * @return the transaction status.
	 * @see TransactionStatus
	 */
	
	public TransactionStatus getTransactionStatus() {
		return transactionStatus;
	}

	void setTransactionStatus(TransactionStatus transactionStatus) {
		this.transactionStatus = transactionStatus;
	}
	
	/**
	 * Returns entry method used. 
	 * 
	 * @return the entry method.
	 * @see EntryMethod
	 */
	
	
	@Override
	public EntryMethod getEntryMethod() {
		return entryMethod;
	}

	void setEntryMethod(EntryMethod entryMethod) {
		this.entryMethod = entryMethod;
	}
	
	/**
	 * Returns the transaction type of this transaction.
	 * 
	 * @return the transaction type.
	 * @see TxnType
	 */
	
	
	@Override
	public TxnType getRespTransactionType() {
		return transactionType;
	}

	void setRespTransactionType(TxnType transactionType) {
		this.transactionType = transactionType;
	}

	/**
	 * Returns the cardholder verification method used (if any).
	 * 
	 * @return the cardholder verification method used.
	 * @see CardholderVerificationMethod
	 */
	
	@Override
	public CardholderVerificationMethod getCardholderVerificationMethod() {
		return cardholderVerificationMethod;
	}

	void setCardholderVerificationMethod(CardholderVerificationMethod cardholderVerificationMethod) {
		this.cardholderVerificationMethod = cardholderVerificationMethod;
	}

	/**
	 * Returns the gratuity amount. 
	 * 
	 * @return the gratuity amount.
	 */
	
	
	@Override
	public long getGratuityAmount() {
		return gratuityAmount;
	}
	
	void setGratuityAmount(long gratuityAmount) {
		this.gratuityAmount = gratuityAmount;
	}
	
	/**
	 * Returns the cash amount. 
	 * 
	 * @return the cash amount.
	 */
	
	
	@Override
	public long getCashAmount() {
		return cashAmount;
	}
	
	void setCashAmount(long cashAmount) {
		this.cashAmount = cashAmount;
	}
	
	/**
	 * Returns the total amount. 
	 * 
	 * @return the total amount.
	 */
	
	@Override
	public long getTotalAmount() {
		return totalAmount;
	}
	
	void setTotalAmount(long totalAmount) {
		this.totalAmount = totalAmount;
	}
	
	/**
	 * Returns the application label as text.
	 * 
	 * @return the application label.
	 */

	@Override
	public String getAppLabel() {
		return appLabel;
	}
	
	void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}
	
	/**
	 * Returns the application preferred name as text.
	 * 
	 * @return the application preferred name.
	 */
	@Override
	public String getAppPreferredName() {
		return appPreferredName;
	}

	void setAppPreferredName(String appPreferredName) {
		this.appPreferredName = appPreferredName;
	}
	
	@Override
	public String getRespTransactionId() {
		return this.respTransactionId;
	}
	
	/**
	 * Unlike the other setters this one is public, so code outside the package can change the
	 * transaction id after the response is built.
	 */
	public void setRespTransactionId (String respTransactionId) {
		this.respTransactionId = respTransactionId;
	}
	
	/**
	 * Reads fields in exactly the order and with the same types that writeToParcel uses. Parcel
	 * data carries no field names, so one read out of place or of the wrong width shifts every
	 * later field. Add or remove a field in both methods at the same position.
	 */
	@Override
	public void readFromParcel(Parcel in) {
		messageNumber = in.readInt();
		receiptNumber = in.readInt();
		acquirerMID = in.readString();
		// Dates go through ParcelUtil rather than Parcel, so the read helper must stay paired with
		// the matching write helper for each date field.
		dateTime = ParcelUtil.readLocalDateTime(in);
		currency = in.readInt();
		cardSchemeName = in.readString();
		PAN = in.readString();
		expiryDate = ParcelUtil.readLocalDate(in);
		gemsReceiptID = in.readString();
		authCode = in.readString();
		acquirerResponseCode = in.readString();
		reference = in.readString();
		merchantName = in.readString();
		merchantAddress1 = in.readString();
		merchantAddress2 = in.readString();
		AID =in.readString();
		PANSequenceNum = in.readString();
		startDate = ParcelUtil.readLocalDate(in);
		terminalIdentity = in.readString();
		transactionAmount = in.readLong();
		donationAmount = in.readLong();
		redeemedAmount = in.readLong();
		// Booleans also use the ParcelUtil helpers, and each readBoolean must sit at the same
		// position as its writeBoolean.
		loyaltyTxn = ParcelUtil.readBoolean(in);
		convertedTxn = ParcelUtil.readBoolean(in);
		// Amounts cross the parcel as longs, and the currency, exponent and scale as ints.
		// Swapping readLong for readInt here misaligns everything that follows.
		convertedAmountUnscaled = in.readLong();
		convertedCurrency = in.readInt();
		convertedCurrencyExponent = in.readInt();
		fxRateUnscaled = in.readLong();
		fxRateScale = in.readInt();
		hostMessage = in.readString();
		// Enum fields are read through ParcelUtil with their enum class. These four must stay in
		// the same order as the writeEnum calls.
		transactionStatus = ParcelUtil.readEnum(in, TransactionStatus.class);
		entryMethod = ParcelUtil.readEnum(in, EntryMethod.class);
		transactionType = ParcelUtil.readEnum(in, TxnType.class);
		cardholderVerificationMethod = ParcelUtil.readEnum(in, CardholderVerificationMethod.class);
		gratuityAmount = in.readLong();
		cashAmount = in.readLong();
		totalAmount = in.readLong();
		appLabel = in.readString();
		appPreferredName = in.readString();
		respTransactionId = in.readString();
	}

	/**
	 * Mirrors readFromParcel field for field, so the write order fixes the parcel layout, from
	 * messageNumber first to respTransactionId last. The flags argument is not used, and every
	 * field is always written.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(messageNumber);
		out.writeInt(receiptNumber);
		out.writeString(acquirerMID);
		ParcelUtil.writeLocalDateTime(out, dateTime);
		out.writeInt(currency);
		out.writeString(cardSchemeName);
		out.writeString(PAN);
		ParcelUtil.writeLocalDate(out, expiryDate);
		out.writeString(gemsReceiptID);
		out.writeString(authCode);
		out.writeString(acquirerResponseCode);
		out.writeString(reference);
		out.writeString(merchantName);
		out.writeString(merchantAddress1);
		out.writeString(merchantAddress2);
		out.writeString(AID);
		out.writeString(PANSequenceNum);
		ParcelUtil.writeLocalDate(out, startDate);
		out.writeString(terminalIdentity);
		out.writeLong(transactionAmount);
		out.writeLong(donationAmount);
		out.writeLong(redeemedAmount);
		ParcelUtil.writeBoolean(out, loyaltyTxn);
		ParcelUtil.writeBoolean(out, convertedTxn);
		out.writeLong(convertedAmountUnscaled);
		out.writeInt(convertedCurrency);
		out.writeInt(convertedCurrencyExponent);
		out.writeLong(fxRateUnscaled);
		out.writeInt(fxRateScale);
		out.writeString(hostMessage);
		ParcelUtil.writeEnum(out, transactionStatus);
		ParcelUtil.writeEnum(out, entryMethod);
		ParcelUtil.writeEnum(out, transactionType);
		ParcelUtil.writeEnum(out, cardholderVerificationMethod);
		out.writeLong(gratuityAmount);
		out.writeLong(cashAmount);
		out.writeLong(totalAmount);
		out.writeString(appLabel);
		out.writeString(appPreferredName);
		out.writeString(respTransactionId);
	}


	
		
}
