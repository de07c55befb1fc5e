/*
 * Feeds hand-built byte buffers to the header parser, the decoder and the encoder, checking a
 * valid case and then each error. Every failure raises its own ECRException subclass. The decoder
 * refuses the whole message when any one tag fails, rather than skipping that tag.
 */
package uk.co.alnolix.ecr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.util.Collections;

import org.junit.Test;

/**
 * The frame rules that every command and event rests on.
 */
public class FramingTest {

    /**
     * Each value is cut to its low byte, so values such as 0xFA and 0xEE can be passed as ints.
     */
    private static ByteBuffer bytes(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length);
        for (int value : values) {
            buffer.put((byte) value);
        }
        // Flipping sets the limit to what was written and the position to 0, so readers and equals
        // see every byte.
        buffer.flip();
        return buffer;
    }

    @Test
    public void headerChecksLengthAndVersion() throws ECRException {
        assertEquals(5, new ECRMessage.ECRHeader(bytes(5, 0, 0, 0, 0, 1, 0x30), "peer").getLength());
        // A header that differs from the valid one in a single byte is refused as another
        // protocol.
        assertThrows(ProtocolMismatchException.class,
                () -> new ECRMessage.ECRHeader(bytes(5, 0, 0, 0, 0, 2, 0x30), "peer"));
        // 4090 is one past what fits in 4096 with the header
        assertThrows(MessageTooLargeException.class,
                () -> new ECRMessage.ECRHeader(bytes(0xFA, 0x0F, 0, 0, 0, 1, 0x30), "peer"));
    }

    @Test
    public void decoderRejectsTheWholeMessageForOneBadTag() throws ECRException {
        ECRMessage state = new ECRMessageDecoder(bytes(5, 0, 0, 0, 0, 1, 0x30, 0x00, 0x30, 1, 0, 2)).getMessage();
        // The state byte decodes as the ordinal of a TerminalState, here BUSY.
        assertEquals(TerminalState.BUSY.ordinal(), ((ECRTag.ECRByteTag) state.getData().get(0)).getValue());

        assertThrows(UnknownMessageTypeException.class,
                () -> new ECRMessageDecoder(bytes(0, 0, 0, 0, 0, 1, 0xEE)));
        assertThrows(UnknownTagException.class,
                () -> new ECRMessageDecoder(bytes(5, 0, 0, 0, 0, 1, 0x30, 0xFF, 0xFF, 1, 0, 2)));
        // a length past the end of the message
        assertThrows(MalformedMessageException.class,
                () -> new ECRMessageDecoder(bytes(5, 0, 0, 0, 0, 1, 0x30, 0x00, 0x30, 9, 0, 2)));
        // a status that is not digits
        assertThrows(MalformedMessageException.class,
                () -> new ECRMessageDecoder(bytes(5, 0, 0, 0, 0, 1, 0x10, 0x01, 0x10, 1, 0, 'X')));
    }

    @Test
    public void encoderWritesLittleEndianAndRefusesTooLargeMessages() throws ECRException {
        ECRMessage reply = new ECRMessage(ECRMessageType.DCC_SELECT_CURRENCY_RESP,
                Collections.<ECRTag>singletonList(new ECRTag.ECRByteTag(ECRTagType.TAG_R_DCC_S_CURR_SELECTION_STATUS, (byte) 2)));
        // ByteBuffer equality compares remaining bytes, so the encoder's buffer must start at
        // position 0 and end exactly at its last byte.
        assertEquals(bytes(5, 0, 0, 0, 0, 1, 0x13, 0x00, 0x13, 1, 0, 2), new ECRMessageEncoder(reply).getData());

        // The 4090 chars take one byte each in the print string, leaving no room for the header
        // and tag within the limit, so the encoder throws from its constructor.
        ECRMessage tooLarge = new ECRMessage(ECRMessageType.PRINT_INFO_REQ, Collections.<ECRTag>singletonList(
                new ECRTag.ECRPrintStringTag(ECRTagType.PR_PRINT_BUFFER, new String(new char[4090]))));
        assertThrows(MessageTooLargeException.class, () -> new ECRMessageEncoder(tooLarge));
    }
}
