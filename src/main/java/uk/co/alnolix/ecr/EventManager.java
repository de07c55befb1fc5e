/*
 * Declares paired add and remove methods for six kinds of listener: print, signature, voice
 * referral, Dcc quotation, Dcc currency selection and cash-back addition. Each remove takes the
 * same listener type as its add. The currency-selection remove is named
 * removeCurSelectionEventListener, without the Dcc prefix its add uses.
 */
package uk.co.alnolix.ecr;

interface EventManager {
   void addPrintListener(PrintEventListener listener);
   void removePrintListener(PrintEventListener listener);

   void addSignatureListener(SignatureEventListener listener);
   void removeSignatureListener(SignatureEventListener listener);

   void addVoiceReferralListener(VoiceReferralEventListener listener);
   void removeVoiceReferralListener(VoiceReferralEventListener listener);

   void addDccQuotationEventListener(DccQuotationEventListener listener);
   void removeDccQuotationEventListener(DccQuotationEventListener listener);

   void addDccCurSelectionEventListener(DccCurSelectionEventListener listener);
   void removeCurSelectionEventListener(DccCurSelectionEventListener listener);

   void addCashBackAdditionEventListener(CashBackAdditionEventListener listener);
   void removeCashBackAdditionEventListener(CashBackAdditionEventListener listener);
}
