package uk.co.alnolix.ecr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each command through the library against the terminal stand-in, checking a value that the
 * stand-in computed from the input.
 */
public class CommandsTest {

    /**
     * Static and package-visible because EventsTest reuses this same terminal, so a listener left
     * on it would also run in later tests.
     */
    static final Terminal terminal = ECRFactory.getTerminal("127.0.0.1");

    private TerminalStandIn standIn;

    @BeforeClass
    public static void startServer() {
        ECRFactory.startServer();
    }

    @Before
    public void startStandIn() throws IOException {
        standIn = new TerminalStandIn(new Properties()).start();
    }

    @After
    public void stopStandIn() throws IOException {
        standIn.close();
    }

    /**
     * Package-visible so EventsTest builds its sales the same way; only the amount and reference
     * vary.
     */
    static DoTransactionReq sale(long amount, String reference) {
        DoTransactionReq req = new DoTransactionReq();
        req.setReqTransactionType(TxnType.SALE);
        req.setAmount1(amount);
        req.setAmount1Label("GOODS");
        req.setReqReference(reference);
        return req;
    }

    private static TerminalState state() {
        // Checked exceptions are rethrown as AssertionError so this can run inside a listener
        // lambda, whose method cannot throw them.
        try {
            return terminal.executeCommand(new GetTerminalStateReq()).getTerminalState();
        } catch (ECRException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void setDateTimeSetsTheClockOfTheNextTransaction() throws Exception {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // 2031-03-04 05:06:07 UTC
        assertTrue(terminal.executeCommand(new SetDateTimeReq(new Date(1930367167000L), utc)).isSuccessful());
        // The clock is set with a time that has seconds, yet the sale reports 00 seconds, because
        // the terminal keeps time to the minute, as the twelve-digit date tags in ECRTagTest also
        // show. With UTC given, the hour read back equals the UTC hour of the Date.
        assertEquals("2031-03-04T05:06:00", terminal.executeCommand(sale(100, "T1")).getDateTime().toString());
    }

    @Test
    public void terminalIsBusyOnlyWhileATransactionRuns() throws Exception {
        assertEquals(TerminalState.IDLE, state());
        List<TerminalState> during = new CopyOnWriteArrayList<>();
        // Asks for the state from inside the sale's DCC quotation event, so a second command runs
        // while the sale is still open.
        DccQuotationEventListener asksState = e -> during.add(state());
        terminal.addDccQuotationEventListener(asksState);
        try {
            terminal.executeCommand(sale(100, "T1"));
        } finally {
            // Removed in finally so the shared terminal never calls this listener in later tests,
            // even when the sale fails.
            terminal.removeDccQuotationEventListener(asksState);
        }
        // Together with the IDLE check above, this shows the state is IDLE before the sale and
        // BUSY while it runs.
        assertEquals(TerminalState.BUSY, during.get(0));
    }

    @Test
    public void pedAuthenticationComparesTheTerminalsSerial() throws Exception {
        PEDAuthenticationReq req = new PEDAuthenticationReq();
        req.setSerialNumber("SN-4711-0042");
        assertTrue(terminal.executeCommand(req).isAuthenticated());
    }

    @Test
    public void readTracksReadsTheCard() throws Exception {
        ReadTracksResp resp = terminal.executeCommand(new ReadTracksReq());
        assertEquals(";4761739001010119=2912201?", resp.getTrack2Buffer());
        assertEquals(TrackStatus.OK, resp.getTrack2Status());
        assertEquals(TrackStatus.NO_DATA, resp.getTrack3Status());
    }

    @Test
    public void printSucceeds() throws Exception {
        PrintReq req = new PrintReq();
        // The buffer mixes an escape sequence with a character above ASCII, and both must get
        // through to the printer.
        req.setPrintBuffer("\u001ba1THANK YOU \u00a31");
        assertTrue(terminal.executeCommand(req).isSuccessful());
    }

    @Test
    public void eligibilityGivesTheCardsCurrencyAndLimits() throws Exception {
        CheckEligibilityReq req = new CheckEligibilityReq();
        req.setReqTransactionType(TxnType.SALE);
        CheckEligibilityResp resp = terminal.executeCommand(req);
        assertEquals(EligibilityStatus.ACCEPTED, resp.getEligibilityResult());
        // the stand-in's card is in euros: index 1
        assertEquals(978, resp.getCurrency());
        // Besides the currency, the eligibility response carries the ceiling limit and whether
        // cashback is allowed.
        assertEquals(100000, resp.getCeilingLimit());
        assertTrue(resp.isCashbackAllowed());

        req.setReqTransactionType(TxnType.CASH_ADVANCE);
        assertEquals(EligibilityStatus.NOT_ACCEPTED, terminal.executeCommand(req).getEligibilityResult());
    }

    @Test
    public void transactionIsAuthorisedForTheAmountAndCard() throws Exception {
        DoTransactionResp resp = terminal.executeCommand(sale(1234, "R-42"));
        assertEquals(TransactionStatus.AUTHORISED, resp.getTransactionStatus());
        assertEquals(1234, resp.getTotalAmount());
        assertEquals("R-42", resp.getRespReference());
        // Only the last four digits of the card number are shown.
        assertEquals("************0119", resp.getPAN());
        // The card's expiry reads as the last day of its month, as ECRTagTest shows for end dates.
        assertEquals("2029-12-31", resp.getExpiryDate().toString());
        assertEquals(CardholderVerificationMethod.PIN, resp.getCardholderVerificationMethod());

        DoTransactionReq preAuth = sale(1234, "R-43");
        preAuth.setReqTransactionType(TxnType.PRE_AUTH);
        assertEquals(TransactionStatus.NOT_PROCESSED, terminal.executeCommand(preAuth).getTransactionStatus());
    }

    @Test
    public void lastTransactionIsTheSaleJustMade() throws Exception {
        DoTransactionResp sale = terminal.executeCommand(sale(4321, "LAST-1"));
        GetLastTxnResp last = terminal.executeCommand(new GetLastTxnReq());
        assertEquals(4321, last.getAmount1());
        assertEquals("LAST-1", last.getReqReference());
        assertEquals(TxnType.SALE, last.getReqTransactionType());
        // The receipt number and authorisation code from GetLastTxnReq must match those of the
        // sale itself.
        assertEquals(sale.getReceiptNumber(), last.getReceiptNumber());
        assertEquals(sale.getAuthCode(), last.getAuthCode());
    }
}
