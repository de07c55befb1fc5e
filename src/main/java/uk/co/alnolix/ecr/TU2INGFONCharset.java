/*
 * Maps each byte to the char of the same value and back. Decoding therefore never fails, and
 * encoding fails only on chars above U+00FF, which are reported as unmappable so the calling
 * encoder's error action decides. ECRTagTest sees a euro sign come out as a question mark.
 */
package uk.co.alnolix.ecr;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * The terminal printer's character set: one byte to one char both ways. Bytes 0x00 to 0x7F are
 * ASCII, printer control codes included, and 0x80 to 0xFF map to U+0080 to U+00FF. A char above
 * U+00FF has no byte and is unmappable.
 */
class TU2INGFONCharset extends Charset {

    TU2INGFONCharset() {
        super("x-TU2INGFON", null);
    }

    @Override
    public boolean contains(Charset cs) {
        // Every char of US-ASCII and ISO-8859-1 has a byte here, so both count as contained; they
        // are matched by canonical name.
        return cs == this || "US-ASCII".equals(cs.name()) || "ISO-8859-1".equals(cs.name());
    }

    @Override
    public CharsetDecoder newDecoder() {
        return new CharsetDecoder(this, 1f, 1f) {
            @Override
            protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
                while (in.hasRemaining()) {
                    // Room in the output is checked before a byte is read, so on OVERFLOW the byte
                    // stays in the input for the next call.
                    if (!out.hasRemaining()) {
                        return CoderResult.OVERFLOW;
                    }
                    // The mask undoes sign extension: byte 0xA3 reads as -93 and would become
                    // U+FFA3, but masked it gives 163, the pound sign.
                    out.put((char) (in.get() & 0xff));
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }

    @Override
    public CharsetEncoder newEncoder() {
        return new CharsetEncoder(this, 1f, 1f) {
            @Override
            protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
                while (in.hasRemaining()) {
                    // An absolute get peeks without moving the position, so an unmappable char or
                    // a full output leaves the char unconsumed until the byte is written.
                    char c = in.get(in.position());
                    if (c > 0xff) {
                        return CoderResult.unmappableForLength(1);
                    }
                    if (!out.hasRemaining()) {
                        return CoderResult.OVERFLOW;
                    }
                    out.put((byte) c);
                    in.position(in.position() + 1);
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }
}
