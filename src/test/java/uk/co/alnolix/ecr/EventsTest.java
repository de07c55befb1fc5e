/*
 * The test instance is itself the listener for all six kinds of event. Each callback records the
 * event's info in heard, or a print line in printed, in the order they arrive, and answers with a
 * fixed choice; the signature answer comes from a field a test may change first. Listeners are
 * added to the shared terminal before each test and removed after it. Most tests start a
 * TerminalStandIn with their own settings, then run a sale or send a frame themselves. Each test
 * checks both what the listeners were given and what came back.
 */
package uk.co.alnolix.ecr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * What the terminal asks back during a transaction reaches the listeners, and their answers reach
 * the outcome.
 */
public class EventsTest implements PrintEventListener, SignatureEventListener, VoiceReferralEventListener,
        DccQuotationEventListener, DccCurSelectionEventListener, CashBackAdditionEventListener {

    /** An event that no server takes fails its test rather than hanging it. */
    @Rule
    public final Timeout timeout = Timeout.seconds(20);

    /**
     * The terminal from CommandsTest, so without the removals in stop these listeners would keep
     * firing in that class's tests.
     */
    private final Terminal terminal = CommandsTest.terminal;
    private TerminalStandIn standIn;
    /**
     * Thread-safe lists, as the callbacks that add to them and the assertions that read them need
     * not share a thread.
     */
    private final List<String> printed = new CopyOnWriteArrayList<>();
    private final List<Object> heard = new CopyOnWriteArrayList<>();
    /**
     * JUnit makes a new instance for each test, so every test starts with ACCEPTED whatever an
     * earlier test set.
     */
    private SignatureStatus signature = SignatureStatus.ACCEPTED;

    /** Stopped before any listener started it, the server is made anew when a listener is added. */
    @BeforeClass
    public static void stopBeforeStart() {
        ECRFactory.stopServer();
    }

    @Before
    public void listen() {
        terminal.addPrintListener(this);
        terminal.addSignatureListener(this);
        terminal.addVoiceReferralListener(this);
        terminal.addDccQuotationEventListener(this);
        terminal.addDccCurSelectionEventListener(this);
        terminal.addCashBackAdditionEventListener(this);
    }

    @After
    public void stop() throws IOException {
        terminal.removePrintListener(this);
        terminal.removeSignatureListener(this);
        terminal.removeVoiceReferralListener(this);
        terminal.removeDccQuotationEventListener(this);
        terminal.removeCurSelectionEventListener(this);
        terminal.removeCashBackAdditionEventListener(this);
        if (standIn != null) {
            standIn.close();
        }
    }

    /** Starts the stand-in with a card in pounds, unless the settings say otherwise. */
    private void standIn(String... settings) throws IOException {
        Properties properties = new Properties();
        properties.setProperty(TerminalStandIn.PREFIX + "cardCurrency", "826");
        // Settings come as name and value pairs, and a name overrides the pound default set above,
        // so standIn("cardCurrency", "978") gives a card in euros. An odd count leaves the last
        // name without a value and throws.
        for (int i = 0; i < settings.length; i += 2) {
            properties.setProperty(TerminalStandIn.PREFIX + settings[i], settings[i + 1]);
        }
        standIn = new TerminalStandIn(properties).start();
    }

    @Override
    public void printingStarted(PrintEvent e) { printed.add("started " + e.getType()); }
    @Override
    public void printLine(PrintEvent e) { printed.add(e.getType() + " " + e.getPlainText()); }
    @Override
    public void printingFinished(PrintEvent e) { printed.add("finished " + e.getType()); }
    @Override
    public void terminalReset(PrintEvent e) { printed.add("reset " + e.getType()); }

    @Override
    public void checkSignature(SignatureEvent e) {
        heard.add(e.getTxnInfo());
        // Answers with whatever status the test put in signature before its sale.
        e.setSignStatus(signature);
    }

    @Override
    public void performVoiceReferral(VoiceReferralEvent e) {
        heard.add(e.getReqInfo());
        e.setReferralStatus(VoiceReferralStatus.ACCEPTED, "VR1234");
    }

    @Override
    public void performDccQuotation(DccQuotationEvent e) {
        heard.add(e.getReqInfo());
        e.setDccQuotationPrnStatus(DccQuotationPrnStatus.PRINT_OK);
    }

    @Override
    public void performDccCurSelection(DccCurSelectionEvent e) {
        // Sets no answer; the terminal's reply carries back the status it sent, as
        // dccCurrencySelectionIsAnsweredWithItsStatus checks.
        heard.add(e.getReqInfo());
    }

    @Override
    public void performCashBackAddition(CashBackAdditionEvent e) {
        heard.add(e.getReqInfo());
        // Accepting 500 in cash raises the sale's total: in acceptedCashbackRaisesTheTotal a sale
        // of 1000 becomes 1500.
        e.setCashBackAdditionStatus(CashBackAdditionStatus.CASHBACK_ACCEPTED, "Cashback", 500);
    }

    @Test
    public void dccQuotationPrintedLeadsToTheCardholdersCurrency() throws Exception {
        // With the card in euros, the sale is offered in the card's currency, which raises the
        // quotation event and then the selection event.
        standIn("cardCurrency", "978");
        DoTransactionResp resp = terminal.executeCommand(CommandsTest.sale(10000, "DCC"));
        DccQuotationInfo quotation = (DccQuotationInfo) heard.get(0);
        assertEquals("10000", quotation.getTerminalTxnAmount());
        assertEquals("11500", quotation.getDCCTxnAmount());
        assertEquals("978", quotation.getDCCTxnCurrencyCode());
        DccCurSelectionInfo selection = (DccCurSelectionInfo) heard.get(1);
        assertEquals(DccCurSelectionStatus.CARDHOLDER_CURRENCY, selection.getSelectionStatus());
        assertTrue(resp.isConvertedTxn());
        // The converted amount reads in major units, so 11500 shows as 115.00.
        assertEquals("115.00", resp.getConvertedAmount().toString());
        assertEquals(978, resp.getConvertedCurrency());
    }

    @Test
    public void dccCurrencySelectionIsAnsweredWithItsStatus() throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), ECRConstants.HOST_REQ_PORT)) {
            TerminalStandIn.send(socket.getOutputStream(), new ECRMessage(ECRMessageType.DCC_SELECT_CURRENCY_REQ,
                    Arrays.asList(new ECRTag.ECRByteTag(ECRTagType.TAG_DCC_CURR_S_SELECTION_STATUS, (byte) 1),
                            new ECRTag.ECRDataStringTag(ECRTagType.TAG_DCC_CURR_S_CURRENCY_CODE, "826"))));
            ECRMessage reply = TerminalStandIn.receive(socket.getInputStream());
            assertEquals(ECRMessageType.DCC_SELECT_CURRENCY_RESP, reply.getType());
            assertEquals(ECRTagType.TAG_R_DCC_S_CURR_SELECTION_STATUS, reply.getData().get(0).getType());
            // The reply repeats the status 1 that it was sent.
            assertEquals(1, ((ECRTag.ECRByteTag) reply.getData().get(0)).getValue());
        }
        DccCurSelectionInfo selection = (DccCurSelectionInfo) heard.get(0);
        // Status 1 reaches the listener as MERCHANT_CURRENCY, with the currency code passed
        // through as text.
        assertEquals(DccCurSelectionStatus.MERCHANT_CURRENCY, selection.getSelectionStatus());
        assertEquals("826", selection.getCurrencyCode());
    }

    @Test
    public void eventsFromAnUnknownAddressOrUndecodableGetNoReply() throws Exception {
        ECRMessage signature = new ECRMessage(ECRMessageType.CHECK_SIGNATURE_REQ,
                Arrays.<ECRTag>asList(new ECRTag.ECRDataStringTag(ECRTagType.CHS_PAN, "0119")));
        // no terminal is registered at 127.0.0.2
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), ECRConstants.HOST_REQ_PORT,
                InetAddress.getByName("127.0.0.2"), 0)) {
            TerminalStandIn.send(socket.getOutputStream(), signature);
            // A read of -1 means the server closed the connection without writing any reply.
            assertEquals(-1, socket.getInputStream().read());
        }
        // a numeric tag that is not digits
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), ECRConstants.HOST_REQ_PORT)) {
            socket.getOutputStream().write(new byte[] { 5, 0, 0, 0, 0, 1, (byte) 0xB0, 0x01, (byte) 0xB0, 1, 0, 'X' });
            // This frame is dropped the same way, without a reply.
            assertEquals(-1, socket.getInputStream().read());
        }
        // Neither frame reached a listener.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void acceptedCashbackRaisesTheTotal() throws Exception {
        standIn();
        DoTransactionReq sale = CommandsTest.sale(1000, "PWCB");
        sale.setPwcbOffState(PWCBOfferStatus.OFFER_PWCB_ENABLED);
        DoTransactionResp resp = terminal.executeCommand(sale);
        // The ceiling limit reaches the listener as text.
        assertEquals("10000", ((CashBackAdditionInfo) heard.get(0)).getCashCeilingLimit());
        assertEquals(500, resp.getCashAmount());
        assertEquals(1500, resp.getTotalAmount());
    }

    @Test
    public void voiceReferralsCodeBecomesTheAuthorisationCode() throws Exception {
        // Raised so that the 20000 sale is not sent to a signature check, which a 15000 sale gets
        // with the default limit.
        standIn("signatureLimit", "99999999");
        DoTransactionResp resp = terminal.executeCommand(CommandsTest.sale(20000, "VR"));
        VoiceReferralInfo referral = (VoiceReferralInfo) heard.get(0);
        assertEquals("0800 123 456", referral.getPhoneNumber());
        assertEquals("MID-0042", referral.getAcquirerMID());
        assertEquals(TransactionStatus.AUTHORISED, resp.getTransactionStatus());
        // The code the listener gave becomes the authorisation code.
        assertEquals("VR1234", resp.getAuthCode());
    }

    @Test
    public void declinedSignatureIsNotAuthorised() throws Exception {
        standIn();
        signature = SignatureStatus.NOT_ACCEPTED;
        DoTransactionResp resp = terminal.executeCommand(CommandsTest.sale(15000, "SIG"));
        SignatureTxnInfo txn = (SignatureTxnInfo) heard.get(0);
        assertEquals(15000, txn.getTotalAmount());
        assertEquals("SIG", txn.getRespReference());
        // The signature event carries the sale's amount, reference and verification method.
        assertEquals(CardholderVerificationMethod.SIGNATURE, txn.getCardholderVerificationMethod());
        assertEquals(TransactionStatus.NOT_AUTHORISED, resp.getTransactionStatus());
    }

    @Test
    public void receiptsArePrintedLineByLineAndAnUnapprovedOneResets() throws Exception {
        standIn();
        terminal.executeCommand(CommandsTest.sale(1234, "PRN"));
        // The merchant receipt comes first, one event per line; 1234 prints as 12.34 pounds, and
        // the reference is the one sent.
        assertEquals(Arrays.asList("started MERCHANT_RECEIPT", "MERCHANT_RECEIPT STAND-IN STORE",
                "MERCHANT_RECEIPT MERCHANT COPY", "MERCHANT_RECEIPT SALE", "MERCHANT_RECEIPT ************0119",
                "MERCHANT_RECEIPT TOTAL \u00a312.34", "MERCHANT_RECEIPT REF PRN"), printed.subList(0, 7));
        // Entries 7 and 8, between the reference line and the end of the merchant receipt, are not
        // checked.
        assertEquals("finished MERCHANT_RECEIPT", printed.get(9));
        assertEquals("started CUSTOMER_RECEIPT", printed.get(10));
        // The customer receipt then runs to the end of the list.
        assertEquals("finished CUSTOMER_RECEIPT", printed.get(printed.size() - 1));

        // Cleared so the next assertion sees only the cancelled sale's events.
        printed.clear();
        signature = SignatureStatus.CANCELLED;
        terminal.executeCommand(CommandsTest.sale(15000, "PRN"));
        // A cancelled signature prints no receipt, only a reset followed by a CANCELLED terminal
        // message.
        assertEquals(Arrays.asList("reset TERMINAL_MESSAGE", "TERMINAL_MESSAGE CANCELLED"), printed);
    }

    @Test
    public void noPrintJobsOnceRemotePrintingIsOff() throws Exception {
        standIn();
        ConfigureTxnReceiptReq off = new ConfigureTxnReceiptReq();
        off.setRemotePrintingEnabled(false);
        // With remote printing switched off before the sale, the sale is still authorised but
        // raises no print event.
        terminal.executeCommand(off);
        assertEquals(TransactionStatus.AUTHORISED,
                terminal.executeCommand(CommandsTest.sale(1234, "OFF")).getTransactionStatus());
        assertTrue(printed.isEmpty());
    }
}
