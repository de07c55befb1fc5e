/*
 * Runs one terminal through a full session. It registers one listener for each kind of event; each
 * listener prints what its event carries and answers with a fixed choice. It then sets the
 * terminal clock, reads the terminal state, runs a sale with the cashback offer on, prints the
 * response, and finally asks for the last transaction. All listeners are added before the first
 * command because, as EventsTest shows, their events arrive while a command such as the sale is
 * still running.
 */
package uk.co.alnolix.ecr.example;

import uk.co.alnolix.ecr.CashBackAdditionEvent;
import uk.co.alnolix.ecr.CashBackAdditionEventListener;
import uk.co.alnolix.ecr.CashBackAdditionStatus;
import uk.co.alnolix.ecr.DccCurSelectionEvent;
import uk.co.alnolix.ecr.DccCurSelectionEventListener;
import uk.co.alnolix.ecr.DccQuotationEvent;
import uk.co.alnolix.ecr.DccQuotationEventListener;
import uk.co.alnolix.ecr.DccQuotationPrnStatus;
import uk.co.alnolix.ecr.DoTransactionReq;
import uk.co.alnolix.ecr.DoTransactionResp;
import uk.co.alnolix.ecr.ECRFactory;
import uk.co.alnolix.ecr.GetLastTxnReq;
import uk.co.alnolix.ecr.GetLastTxnResp;
import uk.co.alnolix.ecr.GetTerminalStateReq;
import uk.co.alnolix.ecr.PWCBOfferStatus;
import uk.co.alnolix.ecr.PrintEvent;
import uk.co.alnolix.ecr.PrintEventListener;
import uk.co.alnolix.ecr.SetDateTimeReq;
import uk.co.alnolix.ecr.SignatureEvent;
import uk.co.alnolix.ecr.SignatureEventListener;
import uk.co.alnolix.ecr.SignatureStatus;
import uk.co.alnolix.ecr.Terminal;
import uk.co.alnolix.ecr.TxnType;
import uk.co.alnolix.ecr.VoiceReferralEvent;
import uk.co.alnolix.ecr.VoiceReferralEventListener;
import uk.co.alnolix.ecr.VoiceReferralStatus;

/**
 * Uses the library as a cash register would: a sale at the configured terminal, with a listener
 * for each event that prints what it gets and answers.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Terminal terminal = ECRFactory.getTerminal();

        // Four callbacks cover each print job: one at its start, one per line and one at its end.
        // The fourth, terminalReset, comes ahead of a terminal message in EventsTest when a
        // cancelled transaction prints no receipts.
        terminal.addPrintListener(new PrintEventListener() {
            public void printingStarted(PrintEvent e) { System.out.println("print: started " + e.getType()); }
            public void printLine(PrintEvent e) { System.out.println("print: " + e.getPlainText()); }
            public void printingFinished(PrintEvent e) { System.out.println("print: finished " + e.getType()); }
            public void terminalReset(PrintEvent e) { System.out.println("print: terminal reset " + e.getType()); }
        });
        terminal.addSignatureListener(new SignatureEventListener() {
            public void checkSignature(SignatureEvent e) {
                System.out.println("signature: check for " + e.getTxnInfo().getTotalAmount() + ", card "
                        + e.getTxnInfo().getPAN() + ": accepted");
                // The status set here is the answer the terminal receives; in EventsTest a
                // NOT_ACCEPTED status leaves the sale NOT_AUTHORISED.
                e.setSignStatus(SignatureStatus.ACCEPTED);
            }
        });
        terminal.addVoiceReferralListener(new VoiceReferralEventListener() {
            public void performVoiceReferral(VoiceReferralEvent e) {
                System.out.println("voice referral: call " + e.getReqInfo().getPhoneNumber() + " for merchant "
                        + e.getReqInfo().getAcquirerMID() + " (" + e.getReqInfo().getHostMessage() + "): code 123456");
                // The code given here comes back as the sale's authorisation code, as EventsTest
                // checks.
                e.setReferralStatus(VoiceReferralStatus.ACCEPTED, "123456");
            }
        });
        terminal.addDccQuotationEventListener(new DccQuotationEventListener() {
            public void performDccQuotation(DccQuotationEvent e) {
                System.out.println("DCC quotation: " + e.getReqInfo().getTerminalTxnAmount() + " in "
                        + e.getReqInfo().getTerminalCurrencyCode() + " is " + e.getReqInfo().getDCCTxnAmount() + " in "
                        + e.getReqInfo().getDCCTxnCurrencyCode() + ": printed");
                // After PRINT_OK, EventsTest sees a currency selection event and a response
                // converted into the cardholder's currency.
                e.setDccQuotationPrnStatus(DccQuotationPrnStatus.PRINT_OK);
            }
        });
        terminal.addDccCurSelectionEventListener(new DccCurSelectionEventListener() {
            // Sets no status: the event reports a selection already sent by the terminal, and
            // EventsTest shows the reply carries that same status back.
            public void performDccCurSelection(DccCurSelectionEvent e) {
                System.out.println("DCC currency selection: " + e.getReqInfo().getSelectionStatus() + ", "
                        + e.getReqInfo().getTransactionAmount() + " in " + e.getReqInfo().getCurrencyCode());
            }
        });
        terminal.addCashBackAdditionEventListener(new CashBackAdditionEventListener() {
            public void performCashBackAddition(CashBackAdditionEvent e) {
                System.out.println("cashback: up to " + e.getReqInfo().getCashCeilingLimit() + ": adding 2000");
                // If the terminal applies this as EventsTest sees, where 500 of cashback on a 1000
                // sale gave a total of 1500, the response here would show cash 2000 and a total of
                // 27000.
                e.setCashBackAdditionStatus(CashBackAdditionStatus.CASHBACK_ACCEPTED, "Cashback", 2000);
            }
        });

        // Prints whether the terminal reported the clock setting as successful.
        System.out.println("set date and time: successful "
                + terminal.executeCommand(new SetDateTimeReq()).isSuccessful());
        System.out.println("terminal state: " + terminal.executeCommand(new GetTerminalStateReq()).getTerminalState());

        DoTransactionReq sale = new DoTransactionReq();
        sale.setReqTransactionType(TxnType.SALE);
        // Amounts are in minor units: EventsTest sees a sale of 1234 printed as 12.34 pounds, so
        // 25000 here is 250.00.
        sale.setAmount1(25000);
        sale.setAmount1Label("GOODS");
        // The reference is echoed in the response and returned again by GetLastTxnReq, as
        // CommandsTest checks.
        sale.setReqReference("EXAMPLE-1");
        // Enabling the offer is what leads the terminal to ask the cashback listener above during
        // this sale, as in EventsTest.
        sale.setPwcbOffState(PWCBOfferStatus.OFFER_PWCB_ENABLED);
        DoTransactionResp resp = terminal.executeCommand(sale);
        // The converted amount and currency describe the cardholder's currency when DCC was
        // chosen; resp.isConvertedTxn tells whether it was.
        System.out.println("sale: " + resp.getTransactionStatus() + ", amount " + resp.getTransactionAmount()
                + ", cash " + resp.getCashAmount() + ", total " + resp.getTotalAmount() + ", auth code "
                + resp.getAuthCode() + ", card " + resp.getPAN() + ", converted " + resp.getConvertedAmount()
                + " in " + resp.getConvertedCurrency() + ", at " + resp.getDateTime());

        // Sent straight after the sale, this returns that sale: CommandsTest checks that amount,
        // reference, type, receipt number and authorisation code all agree.
        GetLastTxnResp last = terminal.executeCommand(new GetLastTxnReq());
        System.out.println("last transaction: " + last.getReqTransactionType() + " " + last.getAmount1() + " ref "
                + last.getReqReference() + ", " + last.getTransactionStatus() + ", receipt " + last.getReceiptNumber());
    }
}
