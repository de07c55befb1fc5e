/*
 * Checks that each command, response and the exception survive a Parcel round trip. roundTrip
 * writes an object, reads it into a fresh instance, checks that every written byte was consumed,
 * then writes the copy again and compares the bytes. fill gives both transaction responses the
 * same values. Each test then asserts a few fields that are easy to lose in encoding, such as
 * dates, the time zone and the stack trace. Robolectric's runner lets android.os.Parcel work on
 * the plain JVM.
 */
package uk.co.alnolix.ecr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each command and response reads back from a Parcel what it wrote: the copy writes the same
 * bytes again, field for field.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    /**
     * The copy is typed T so that callers can read its getters directly, while the original only
     * needs to be ECRParcelable.
     */
    private static <T extends ECRParcelable> T roundTrip(ECRParcelable original, T copy) {
        Parcel out = Parcel.obtain();
        original.writeToParcel(out, 0);
        byte[] written = out.marshall();
        // Rewinds to the start before reading; without this, readFromParcel would begin at the end
        // of the written data.
        out.setDataPosition(0);
        copy.readFromParcel(out);
        // Position equal to size means the reader consumed exactly what was written, so a field
        // that is written but never read fails here.
        assertEquals("read all that was written", out.dataSize(), out.dataPosition());
        out.recycle();

        Parcel again = Parcel.obtain();
        copy.writeToParcel(again, 0);
        // A second write that marshals to the same bytes catches fields read into the wrong member
        // or dropped, which the position check alone cannot see.
        assertArrayEquals(written, again.marshall());
        again.recycle();
        return copy;
    }

    /**
     * Takes DoTransactionResp so that a GetLastTxnResp can be filled too; each field gets a
     * non-default value, so each one shows in the written bytes.
     */
    private static void fill(DoTransactionResp resp) {
        resp.setRespMessageNumber(7);
        resp.setReceiptNumber(42);
        resp.setAcquirerMID("MID1");
        resp.setDateTime(new LocalDateTime(2024, 6, 10, 12, 13, 14));
        resp.setCurrency(826);
        resp.setCardSchemeName("VISA");
        resp.setPAN("************0119");
        resp.setExpiryDate(new LocalDate(2027, 12, 31));
        resp.setAuthCode("AUTH01");
        resp.setRespReference("REF-1");
        resp.setStartDate(new LocalDate(2022, 1, 1));
        resp.setTransactionAmount(1234);
        resp.setConvertedTxn(true);
        // 1234 at a rate of 11800 with scale 4 (1.18) gives 1456.12, rounded to 1456.
        resp.setConvertedAmountUnscaled(1456);
        resp.setConvertedCurrency(978);
        resp.setConvertedCurrencyExponent(2);
        resp.setFXRateUnscaled(11800);
        resp.setFXRateScale(4);
        resp.setTransactionStatus(TransactionStatus.AUTHORISED);
        resp.setEntryMethod(EntryMethod.INSERTED);
        resp.setRespTransactionType(TxnType.SALE);
        resp.setCardholderVerificationMethod(CardholderVerificationMethod.PIN);
        resp.setCashAmount(500);
        // The total is the transaction amount plus the cash: 1234 + 500 = 1734.
        resp.setTotalAmount(1734);
        resp.setRespTransactionId("TX9");
    }

    @Test
    public void commandsReadBackWhatTheyWrote() {
        DoTransactionReq txn = new DoTransactionReq();
        txn.setReqMessageNumber(3);
        txn.setAmount1(1234);
        txn.setAmount1Label("SALE");
        txn.setAmount2(500);
        txn.setAmount2Label("CASH");
        txn.setReqTransactionType(TxnType.PRE_AUTH);
        txn.setReqReference("REF-1");
        txn.setReqTransactionId("TX9");
        txn.setPwcbOffState(PWCBOfferStatus.OFFER_PWCB_ENABLED);
        assertEquals(TxnType.PRE_AUTH, roundTrip(txn, new DoTransactionReq()).getReqTransactionType());

        // 1718021600000 ms is 12:13:20 UTC on that day, and London's summer time adds one hour,
        // giving the 13:13:20 asserted below.
        SetDateTimeReq time = new SetDateTimeReq(new Date(1718021600000L), TimeZone.getTimeZone("Europe/London"));
        SetDateTimeReq timeCopy = roundTrip(time, new SetDateTimeReq());
        // The instant must come back as local time in the request's own zone, so both the time and
        // the zone ID are checked.
        assertEquals("2024-06-10T13:13:20", timeCopy.getLocalDateTime().toString());
        assertEquals("Europe/London", timeCopy.getTimeZone().getID());

        PEDAuthenticationReq ped = new PEDAuthenticationReq();
        ped.setSerialNumber("SN1");
        roundTrip(ped, new PEDAuthenticationReq());
        PrintReq print = new PrintReq();
        print.setPrintBuffer("HELLO");
        roundTrip(print, new PrintReq());
        CheckEligibilityReq eligibility = new CheckEligibilityReq();
        eligibility.setReqTransactionType(TxnType.REFUND);
        roundTrip(eligibility, new CheckEligibilityReq());
        ConfigureTxnReceiptReq receipts = new ConfigureTxnReceiptReq();
        receipts.setRemotePrintingEnabled(true);
        assertTrue(roundTrip(receipts, new ConfigureTxnReceiptReq()).isRemotePrintingEnabled());
    }

    @Test
    public void transactionResponsesKeepTheirDates() {
        DoTransactionResp txn = new DoTransactionResp();
        fill(txn);
        DoTransactionResp txnCopy = roundTrip(txn, new DoTransactionResp());
        // LocalDateTime and LocalDate must keep every field, down to the second and the day of the
        // month.
        assertEquals("2024-06-10T12:13:14", txnCopy.getDateTime().toString());
        assertEquals("2027-12-31", txnCopy.getExpiryDate().toString());
        assertEquals("2022-01-01", txnCopy.getStartDate().toString());

        GetLastTxnResp last = new GetLastTxnResp();
        fill(last);
        // Sets the request-side fields as well, so the subclass's extra fields are written and
        // read in step with the inherited ones.
        last.setAmount1(1234);
        last.setAmount1Label("SALE");
        last.setReqTransactionType(TxnType.SALE);
        last.setReqReference("REF-1");
        last.setPwcbOffState(PWCBOfferStatus.OFFER_PWCB_DISABLED);
        GetLastTxnResp lastCopy = roundTrip(last, new GetLastTxnResp());
        assertEquals("REF-1", lastCopy.getRespReference());
        assertEquals(1734, lastCopy.getTotalAmount());
    }

    @Test
    public void otherResponsesReadBackWhatTheyWrote() {
        CheckEligibilityResp eligibility = new CheckEligibilityResp();
        eligibility.setEligibilityResult(EligibilityStatus.ACCEPTED);
        eligibility.setCashbackAllowed(true);
        eligibility.setCurrency(826);
        eligibility.setCeilingLimit(10000);
        eligibility.setCashCeilingLimit(5000);
        roundTrip(eligibility, new CheckEligibilityResp());

        ReadTracksResp tracks = new ReadTracksResp();
        // Track 3 gets NO_DATA and no buffer, so a status whose buffer is absent must also read
        // back unchanged.
        tracks.setTrack1Status(TrackStatus.OK);
        tracks.setTrack1Buffer("%B4761");
        tracks.setTrack2Status(TrackStatus.OK);
        tracks.setTrack2Buffer(";4761");
        tracks.setTrack3Status(TrackStatus.NO_DATA);
        roundTrip(tracks, new ReadTracksResp());

        PEDAuthenticationResp ped = new PEDAuthenticationResp();
        ped.setSerialNumber("SN1");
        ped.setAuthenticated(true);
        roundTrip(ped, new PEDAuthenticationResp());
        GetTerminalStateResp state = new GetTerminalStateResp();
        state.setTerminalState(TerminalState.BUSY);
        roundTrip(state, new GetTerminalStateResp());
        PrintResp print = new PrintResp();
        print.setSuccessful(true);
        roundTrip(print, new PrintResp());
        SetDateTimeResp time = new SetDateTimeResp();
        time.setSuccessful(false);
        roundTrip(time, new SetDateTimeResp());
    }

    @Test
    public void exceptionKeepsItsStackTrace() {
        ECRException error = new ECRException("failed");
        ECRException copy = roundTrip(error, new ECRException());
        // The frame count and the top frame show that the trace was carried through the parcel,
        // not just the message.
        assertEquals(error.getStackTrace().length, copy.getStackTrace().length);
        assertEquals(error.getStackTrace()[0], copy.getStackTrace()[0]);
    }
}
