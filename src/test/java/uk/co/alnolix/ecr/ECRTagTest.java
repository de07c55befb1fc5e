package uk.co.alnolix.ecr;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The tag values that go through LocalDate, LocalDateTime and the printer charset.
 */
public class ECRTagTest {

    private TimeZone defaultZone;

    @Before
    public void farFromUtc() {
        defaultZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    private static ECRTag decode(ECRTagType type, byte[] value) throws ECRException {
        return new ECRTag(type, ByteBuffer.wrap(value)).wrapByType();
    }

    private static String text(ECRTag tag) {
        ByteBuffer data = tag.getData().duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    @Test
    public void dateTagsReadInUtcWhateverTheDefaultZone() throws ECRException {
        LocalDateTime dateTime = ((ECRTag.ECRDateTimeTag) decode(ECRTagType.R_TR_DATE_TIME,
                "202402291530".getBytes(StandardCharsets.US_ASCII))).getValue();
        assertEquals("2024-02-29T15:30:00", dateTime.toString());
        assertEquals("202402291530",
                text(new ECRTag.ECRDateTimeTag(ECRTagType.R_TR_DATE_TIME, dateTime)));

        LocalDate start = ((ECRTag.ECRStartDateTag) decode(ECRTagType.R_TR_START_DATE,
                "2402".getBytes(StandardCharsets.US_ASCII))).getValue();
        LocalDate end = ((ECRTag.ECREndDateTag) decode(ECRTagType.R_TR_EXPIRY_DATE,
                "2402".getBytes(StandardCharsets.US_ASCII))).getValue();
        assertEquals("2024-02-01", start.toString());
        assertEquals("2024-02-29", end.toString());
    }

    @Test
    public void printTextKeepsControlCodesAndPoundSign() throws ECRException {
        String line = "\u000e\u001ba1\u001bTTotal \u00a312.50\u0012";
        ECRTag sent = new ECRTag.ECRPrintStringTag(ECRTagType.PR_MICROLINE, line);
        assertEquals((byte) 0xa3, sent.getData().get(12));
        ECRTag received = decode(ECRTagType.PR_MICROLINE, text(sent).getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(line, ((ECRTag.ECRPrintStringTag) received).getText());

        ECRTag unmappable = new ECRTag.ECRPrintStringTag(ECRTagType.PR_MICROLINE, "\u20ac5");
        assertEquals("?5", text(unmappable));
    }
}
