/*
 * Carries the details of a card transaction that needs a signature. Callers read them through the
 * public SignatureTxnInfo getters, and package code fills them in through package-private setters.
 * The object also travels across an Android Parcel: writeToParcel emits every field in one fixed
 * sequence, and readFromParcel assigns them back in that same sequence onto an existing instance.
 * The converted amount and the FX rate are stored as an unscaled long plus an int scale, and
 * become BigDecimal values only when read through their getters.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * No constructor is declared, so a new instance starts with null strings, dates and enums, zero
 * amounts and false flags until the setters or readFromParcel fill it.
 */
class EFTSignatureRequest implements SignatureTxnInfo, ECRParcelable {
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
    * Amounts are plain long values with no scale of their own. Nothing here ties totalAmount to
    * the transaction, gratuity, cash, donation or redeemed amounts, so each one is kept exactly as
    * set.
    */
   private long transactionAmount;
   private long donationAmount;
   private long redeemedAmount;
   private boolean loyaltyTxn;
   private boolean convertedTxn;
   /**
    * Unscaled digits of the converted amount; convertedCurrencyExponent supplies their scale in
    * getConvertedAmount.
    */
   private long convertedAmountUnscaled;
   private int convertedCurrency;
   private int convertedCurrencyExponent;
   /**
    * Unscaled digits of the FX rate, paired with fxRateScale in getFXRateApplied.
    */
   private long fxRateUnscaled;
   private int fxRateScale;
   private String hostMessage;
   private EntryMethod entryMethod;
   private TxnType transactionType;
   private CardholderVerificationMethod cardholderVerificationMethod;
   private long gratuityAmount;
   private long cashAmount;
   private long totalAmount;
   private String appLabel;
   private String appPreferredName;
   private String respTransactionId;

   public int getReceiptNumber() {
      return receiptNumber;
   }

   void setReceiptNumber(int receiptNumber) {
      this.receiptNumber = receiptNumber;
   }

   public String getAcquirerMID() {
      return acquirerMID;
   }

   void setAcquirerMID(String acquirerMID) {
      this.acquirerMID = acquirerMID;
   }

   public LocalDateTime getDateTime() {
      return dateTime;
   }

   void setDateTime(LocalDateTime dateTime) {
      this.dateTime = dateTime;
   }

   public int getCurrency() {
      return currency;
   }

   void setCurrency(int currency) {
      this.currency = currency;
   }

   public String getCardSchemeName() {
      return cardSchemeName;
   }

   void setCardSchemeName(String cardSchemeName) {
      this.cardSchemeName = cardSchemeName;
   }

   public String getPAN() {
      return PAN;
   }

   void setPAN(String PAN) {
      this.PAN = PAN;
   }

   public LocalDate getExpiryDate() {
      return expiryDate;
   }

   void setExpiryDate(LocalDate expiryDate) {
      this.expiryDate = expiryDate;
   }

   public String getGemsReceiptID() {
      return gemsReceiptID;
   }

   void setGemsReceiptID(String gemsReceiptID) {
      this.gemsReceiptID = gemsReceiptID;
   }

   public String getAuthCode() {
      return authCode;
   }

   void setAuthCode(String authCode) {
      this.authCode = authCode;
   }

   public String getAcquirerResponseCode() {
      return acquirerResponseCode;
   }

   void setAcquirerResponseCode(String acquirerResponseCode) {
      this.acquirerResponseCode = acquirerResponseCode;
   }

   /**
    * These accessors carry a Resp prefix, but they read and write the plain reference field.
    */
   public String getRespReference() {
      return reference;
   }

   void setRespReference(String reference) {
      this.reference = reference;
   }

   public String getMerchantName() {
      return merchantName;
   }

   void setMerchantName(String merchantName) {
      this.merchantName = merchantName;
   }

   public String getMerchantAddress1() {
      return merchantAddress1;
   }

   void setMerchantAddress1(String merchantAddress1) {
      this.merchantAddress1 = merchantAddress1;
   }

   public String getMerchantAddress2() {
      return merchantAddress2;
   }

   void setMerchantAddress2(String merchantAddress2) {
      this.merchantAddress2 = merchantAddress2;
   }

   public String getAID() {
      return AID;
   }

   void setAID(String AID) {
      this.AID = AID;
   }

   public String getPANSequenceNum() {
      return PANSequenceNum;
   }

   void setPANSequenceNum(String PANSequenceNum) {
      this.PANSequenceNum = PANSequenceNum;
   }

   public LocalDate getStartDate() {
      return startDate;
   }

   void setStartDate(LocalDate startDate) {
      this.startDate = startDate;
   }

   public String getTerminalIdentity() {
      return terminalIdentity;
   }

   void setTerminalIdentity(String terminalIdentity) {
      this.terminalIdentity = terminalIdentity;
   }

   public long getTransactionAmount() {
      return transactionAmount;
   }

   void setTransactionAmount(long transactionAmount) {
      this.transactionAmount = transactionAmount;
   }

   public long getDonationAmount() {
      return donationAmount;
   }

   void setDonationAmount(long donationAmount) {
      this.donationAmount = donationAmount;
   }

   public long getRedeemedAmount() {
      return redeemedAmount;
   }

   void setRedeemedAmount(long redeemedAmount) {
      this.redeemedAmount = redeemedAmount;
   }

   public boolean isLoyaltyTxn() {
      return loyaltyTxn;
   }

   void setLoyaltyTxn(boolean loyaltyTxn) {
      this.loyaltyTxn = loyaltyTxn;
   }

   public boolean isConvertedTxn() {
      return convertedTxn;
   }

   void setConvertedTxn(boolean convertedTxn) {
      this.convertedTxn = convertedTxn;
   }

   /**
    * Builds a new BigDecimal on each call as the unscaled value times ten to the minus exponent.
    * For example, 12345 with exponent 2 gives 123.45, and 5 with exponent -1 gives 5E+1, which is
    * 50. The value is produced whether or not convertedTxn is set.
    */
   public BigDecimal getConvertedAmount() {
      return new BigDecimal(BigInteger.valueOf(convertedAmountUnscaled), convertedCurrencyExponent);
   }

   /**
    * Returns the stored digits alone, without the exponent applied.
    */
   public long getConvertedAmountUnscaled() {
      return convertedAmountUnscaled;
   }

   void setConvertedAmountUnscaled(long convertedAmountUnscaled) {
      this.convertedAmountUnscaled = convertedAmountUnscaled;
   }

   public int getConvertedCurrency() {
      return convertedCurrency;
   }

   void setConvertedCurrency(int convertedCurrency) {
      this.convertedCurrency = convertedCurrency;
   }

   public int getConvertedCurrencyExponent() {
      return convertedCurrencyExponent;
   }

   void setConvertedCurrencyExponent(int convertedCurrencyExponent) {
      this.convertedCurrencyExponent = convertedCurrencyExponent;
   }

   /**
    * Uses the same construction as getConvertedAmount, so 15432 with scale 4 yields 1.5432. Both
    * parts default to zero, which gives 0 when no rate has been set.
    */
   public BigDecimal getFXRateApplied() {
      return new BigDecimal(BigInteger.valueOf(fxRateUnscaled), fxRateScale);
   }

   public long getFXRateUnscaled() {
      return fxRateUnscaled;
   }

   void setFXRateUnscaled(long fxRateUnscaled) {
      this.fxRateUnscaled = fxRateUnscaled;
   }

   public int getFXRateScale() {
      return fxRateScale;
   }

   void setFXRateScale(int FXRateScale) {
      this.fxRateScale = FXRateScale;
   }

   public String getHostMessage() {
      return hostMessage;
   }

   void setHostMessage(String hostMessage) {
      this.hostMessage = hostMessage;
   }

   public EntryMethod getEntryMethod() {
      return entryMethod;
   }

   void setEntryMethod(EntryMethod entryMethod) {
      this.entryMethod = entryMethod;
   }

   /**
    * These accessors carry a Resp prefix, but they read and write the transactionType field.
    */
   public TxnType getRespTransactionType() {
      return transactionType;
   }

   void setRespTransactionType(TxnType transactionType) {
      this.transactionType = transactionType;
   }

   public CardholderVerificationMethod getCardholderVerificationMethod() {
      return cardholderVerificationMethod;
   }

   void setCardholderVerificationMethod(CardholderVerificationMethod cardholderVerificationMethod) {
      this.cardholderVerificationMethod = cardholderVerificationMethod;
   }

   public long getGratuityAmount() {
      return gratuityAmount;
   }

   void setGratuityAmount(long gratuityAmount){
      this.gratuityAmount = gratuityAmount;
   }

   public long getCashAmount() {
      return cashAmount;
   }

   void setCashAmount(long cashAmount){
      this.cashAmount = cashAmount;
   }

   public long getTotalAmount() {
      return totalAmount;
   }

   void setTotalAmount(long totalAmount){
      this.totalAmount = totalAmount;
   }

   public String getAppLabel() {
      return appLabel;
   }

   void setAppLabel(String appLabel){
      this.appLabel = appLabel;
   }

   public String getAppPreferredName() {
      return appPreferredName;
   }

   void setAppPreferredName(String appPreferredName){
      this.appPreferredName = appPreferredName;
   }

   public String getRespTransactionId(){
      return respTransactionId;
   }

   /**
    * Unlike the other setters, this one is public, so code outside the package can also change the
    * transaction id.
    */
   public void setRespTransactionId(String respTransactionId) {
      this.respTransactionId = respTransactionId;
   }

   /**
    * Overwrites every field of this instance, consuming values in exactly the order writeToParcel
    * wrote them. The parcel carries no field names, so reordering, adding or dropping a line here
    * without the matching change in writeToParcel shifts every later value into the wrong field or
    * the wrong type.
    */
   public void readFromParcel(Parcel in) {
      receiptNumber = in.readInt();
      acquirerMID = in.readString();
      // Dates, booleans and enums go through ParcelUtil helpers, and each must match the write
      // helper used at the same position.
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
      AID = in.readString();
      PANSequenceNum = in.readString();
      startDate = ParcelUtil.readLocalDate(in);
      terminalIdentity = in.readString();
      transactionAmount = in.readLong();
      donationAmount = in.readLong();
      redeemedAmount = in.readLong();
      loyaltyTxn = ParcelUtil.readBoolean(in);
      convertedTxn = ParcelUtil.readBoolean(in);
      // The conversion fields are read even when convertedTxn is false, because writeToParcel
      // always writes them.
      convertedAmountUnscaled = in.readLong();
      convertedCurrency = in.readInt();
      convertedCurrencyExponent = in.readInt();
      fxRateUnscaled = in.readLong();
      fxRateScale = in.readInt();
      hostMessage = in.readString();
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
    * Writes all fields in the fixed sequence readFromParcel expects, and flags is not consulted. A
    * null string passes through writeString and comes back as null from readString.
    */
   public void writeToParcel(Parcel out, int flags) {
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
      // The amounts and the two flags that follow must stay in the same order as the reads at the
      // matching position in readFromParcel.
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
