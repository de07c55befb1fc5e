package uk.co.alnolix.ecr;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Represents a tag within an ECR message.  Subclasses of ECRTag have special handling for common data types.
 * 
 */
class ECRTag {
    private ECRTagType type;
    private ByteBuffer data;
    
    public ECRTag(ECRTagType type, ByteBuffer data) {
        super();
        this.type = type;
        // Keeps its own position, limit and byte order, but shares content with the caller's
        // buffer, so later writes to those bytes still show through here.
        this.data = data.duplicate();
    }

    /**
     * @return the type
     */
    public ECRTagType getType() {
        return type;
    }

    /**
     * @return the tag data buffer (a duplicate of the buffer passed to the constructor)
     */
    public ByteBuffer getData() {
        // Returns the stored buffer itself. Readers duplicate it before changing its position or
        // byte order, so later reads still start from the same state.
        return data;
    }

    /**
     * Wraps this tag with an appropriate subclass based on the registered class in the tag type, or returns the
     * original if no associated class can be found.
     *
     * @return wrapped tag, or this if no wrapper was available
     * @throws ECRException on any error trying to call the tag-specific wrapping constructor
     */
    ECRTag wrapByType() throws ECRException {
        if (type.getClazz() == null)
            return this;
        try {
            // Find special constructor that subclasses provide for wrapping a base tag object
            final Constructor<?> constructor = type.getClazz().getDeclaredConstructor(ECRTag.class);
            return (ECRTag) constructor.newInstance(this);
        } catch (SecurityException e) {
            throw new MalformedMessageException(type, e);
        } catch (InstantiationException e) {
            throw new MalformedMessageException(type, e);
        } catch (IllegalAccessException e) {
            throw new MalformedMessageException(type, e);
        } catch (InvocationTargetException e) {
            // Reports the wrapped constructor's own failure, such as a ParseException or a buffer
            // underflow, rather than the reflection wrapper.
            throw new MalformedMessageException(type, e.getCause());
        } catch (NoSuchMethodException e) {
            throw new MalformedMessageException(type, e);
        }
    }
    
    /**
     * Base ECR Tag with a single byte content.
     * 
     */
    static class ECRByteTag extends ECRTag {
        private final byte value;
        
        public ECRByteTag(ECRTag tag) {
            super(tag.getType(), tag.getData());
            // Absolute read of index 0, so the buffer's position does not matter. An empty buffer
            // throws IndexOutOfBoundsException.
            this.value = tag.getData().get(0);
        }

        public ECRByteTag(ECRTagType type, byte value) {
            super(type, ByteBuffer.wrap(new byte[] { value }));
            this.value = value;
        }

        /**
         * @return the value
         */
        public byte getValue() {
            return value;
        }
    }
    
    /**
     * Base ECR Tag with a single boolean byte content
     * 
     */
    static class ECRBooleanTag extends ECRByteTag {
        private final boolean value;

        public ECRBooleanTag(ECRTag tag) {
            super(tag);
            // Any non-zero byte reads as true. Only 0 is false.
            this.value = super.getValue() != 0;
        }

        public ECRBooleanTag(ECRTagType type, boolean value) {
            super(type, (byte) (value ? 1 : 0));
            this.value = value;
        }

        /**
         * @return the value
         */
        public boolean isValue() {
            return value;
        }
    }
    
    /**
     * Base ECR Tag wrapping little-endian (2-byte) short encoding.
     */
    static class ECRShortTag extends ECRTag {
        private final int value;
        
        public ECRShortTag(ECRTag tag) {
            super(tag.getType(), tag.getData());
            // Byte order is set on a private duplicate rather than relied on from the stored
            // buffer, and rewind reads from index 0 whatever the position. Bytes 0x34 0x12 give
            // 0x1234 = 4660, and 0xFF 0xFF gives -1. Fewer than 2 bytes throws
            // BufferUnderflowException.
            final ByteBuffer data = getData().duplicate();
            data.order(ByteOrder.LITTLE_ENDIAN);
            data.rewind();
            this.value = data.getShort();
        }

        public ECRShortTag(ECRTagType type, short value) {
            super(type, shortToBuffer(value));
            this.value = value;
        }

        /**
         * @return value as int (signed short value)
         */
        public int getValue() {
            return value;
        }
        
        private static ByteBuffer shortToBuffer(short value) {
            ByteBuffer data = ByteBuffer.allocate(2);
            data.order(ByteOrder.LITTLE_ENDIAN);
            data.putShort(value);
            // Position 0 and limit 2, so readers see exactly the two encoded bytes.
            data.flip();
            return data;
        }
    }
    
    /**
     * Base ECR Tag wrapping little-endian (4-byte) int encoding.
     * 
     */
    static class ECRIntTag extends ECRTag {
        private final int value;
        
        public ECRIntTag(ECRTag tag) {
            super(tag.getType(), tag.getData());
            // Same rules as the short tag, with 4 bytes. Bytes 0x01 0x00 0x00 0x00 give 1.
            final ByteBuffer data = getData().duplicate();
            data.order(ByteOrder.LITTLE_ENDIAN);
            data.rewind();
            this.value = data.getInt();
        }

        public ECRIntTag(ECRTagType type, int value) {
            super(type, intToBuffer(value));
            this.value = value;
        }

        /**
         * @return value as signed int
         */
        public int getValue() {
            return value;
        }

        private static ByteBuffer intToBuffer(int value) {
            ByteBuffer data = ByteBuffer.allocate(4);
            data.order(ByteOrder.LITTLE_ENDIAN);
            data.putInt(value);
            data.flip();
            return data;
        }
    }
    
    /**
     * Base ECR Tag wrapping a string with any specified encoding
     */
    static class ECRStringTag extends ECRTag {
        private final String text;
        
        public ECRStringTag(ECRTag tag, Charset charSet) {
            super(tag.getType(), tag.getData());
            final ByteBuffer buffer = getData().duplicate();
            buffer.rewind();
            final byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            // Strips trailing NUL padding only; zeros inside the text are kept. 'A','B',0,0 gives
            // "AB", and an all-zero buffer gives "".
            int nonZeroLength = data.length;
            while (nonZeroLength > 0 && data[nonZeroLength - 1] == 0) {
                nonZeroLength--;
            }
            this.text = new String(data, 0, nonZeroLength, charSet);
        }

        public ECRStringTag(ECRTagType type, String text, Charset charSet) {
            // Outgoing text is not padded. Characters the charset cannot map are replaced, not
            // rejected.
            super(type, ByteBuffer.wrap(text.getBytes(charSet)));
            this.text = text;
        }

        /**
         * @return the formatted text
         */
        public String getText() {
            return text;
        }
    }
    
    /**
     * Base ECR Tag wrapping plain-text string data encoded with ASCII
     *
     */
    static class ECRDataStringTag extends ECRStringTag {
        public static final Charset US_ASCII = Charset.forName("US-ASCII"); 
        
        public ECRDataStringTag(ECRTag tag) {
            super(tag, US_ASCII);
        }

        public ECRDataStringTag(ECRTagType type, String value) {
            super(type, value, US_ASCII);
        }
    }

    /**
     * ECR Tag that wraps long integer as 0 padded ascii digits.
     *
     */
    static class ECRNumericStringTag extends ECRDataStringTag {
        private final long value;
        
        public ECRNumericStringTag(ECRTag tag) {
            super(tag);
            if (getText().length() > 0) {
                // Leading zeros are accepted ("000123" is 123), but spaces or other non-digits
                // throw NumberFormatException. Empty or all-NUL data gives 0.
                this.value = Long.valueOf(getText());
            } else {
                this.value = 0L;
            }
        }

        public ECRNumericStringTag(ECRTagType type, int length, byte value) {
            // Masks the byte to unsigned, so (byte) -1 is encoded as 255.
            this(type, length, (long) (value & 0xff));
        }
        
        public ECRNumericStringTag(ECRTagType type, int length, short value) {
            // Masks the short to unsigned, so (short) -1 is encoded as 65535.
            this(type, length, (long) (value & 0xffff));
        }
        
        public ECRNumericStringTag(ECRTagType type, int length, int value) {
            // Not masked, so a negative int keeps its sign in the text.
            this(type, length, (long) value);
        }
        
        public ECRNumericStringTag(ECRTagType type, int length, long value) {
            super(type, encodeAsString(type, length, value));
            this.value = value;
        }

        /**
         * @return the value as a signed long
         */
        public long getValue() {
            return value;
        }

        static String encodeAsString(ECRTagType type, int length, long value) {
            // Length 6 with value 42 gives "000042". A minus sign counts toward the length: -5
            // with length 5 gives "-0005".
            final String data = String.format("%0" + length + "d", value);
            // 1234567 with length 6 gives 7 characters and is rejected rather than truncated.
            if (data.length() > length) {
                throw new IllegalArgumentException(String.format("Value too large for tag %04x: %d (length %d > maximum %d)",
                        type.getId(), value, data.length(), length));
            }
            return data;
        }
    }

    /**
     * Encodes date-times to ECR message format as an ASCII string in UTC, formatted as yyyyMMddHHmm.
     */
    static class ECRDateTimeTag extends ECRDataStringTag {
        public static final String DATE_TIME_FORMAT = "yyyyMMddHHmm";
        private final LocalDateTime value;

        public ECRDateTimeTag(ECRTag tag) throws ParseException {
            super(tag);
            if (getText().length() > 0) {
                // A new formatter is made on each call because SimpleDateFormat is not
                // thread-safe. The text is read as UTC, and by default parsing is lenient, so
                // out-of-range fields roll over.
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
                sdf.setTimeZone(ECRConstants.UTC);
                Calendar c = new GregorianCalendar(ECRConstants.UTC);
                c.setTime(sdf.parse(getText()));
                this.value = new LocalDateTime(c);
            } else {
                this.value = null;
            }
        }

        public ECRDateTimeTag(ECRTagType type, LocalDateTime value) {
            super(type, dateFormat(value));
            this.value = value;
        }

        /**
         * @return the LocalDateTime value
         */
        public LocalDateTime getValue() {
            return value;
        }
        
        private static String dateFormat(LocalDateTime value) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
            sdf.setTimeZone(ECRConstants.UTC);
            // The calendar starts at the current time, so every field down to the millisecond is
            // overwritten. Seconds are set but the format drops them.
            Calendar c = new GregorianCalendar(ECRConstants.UTC);
            c.set(Calendar.YEAR, value.getYear());
            // Calendar months are zero-based: month 3 becomes Calendar.MARCH (2).
            c.set(Calendar.MONTH, value.getMonthValue() - 1);
            c.set(Calendar.DAY_OF_MONTH, value.getDayOfMonth());
            c.set(Calendar.HOUR_OF_DAY, value.getHour());
            c.set(Calendar.MINUTE, value.getMinute());
            c.set(Calendar.SECOND, value.getSecond());
            c.set(Calendar.MILLISECOND, 0);
            return sdf.format(c.getTime());
        }
    }

    /**
     * Card start date encoding.
     *
     */
    static class ECRStartDateTag extends ECRDataStringTag {
        private final LocalDate value;

        public ECRStartDateTag(ECRTag tag) throws ParseException {
            super(tag);
            if (getText().length() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyMM");
                sdf.setTimeZone(ECRConstants.UTC);
                Calendar c = new GregorianCalendar(ECRConstants.UTC);
                // The two-digit year window starts 20 years before now, so "yy" resolves to a year
                // between 20 years back and 80 years ahead.
                c.add(Calendar.YEAR, -20);
                sdf.set2DigitYearStart(c.getTime());
                c.setTime(sdf.parse(getText()));
                // Pins the value to the first day of the parsed month.
                c.set(Calendar.DAY_OF_MONTH, 1);
                this.value = new LocalDate(c);
            } else {
                this.value = null;
            }
        }

        public ECRStartDateTag(ECRTagType type, LocalDate value) {
            // Only the last two digits of the year are sent. Parsing restores the century through
            // the 20-year window.
            super(type, String.format("%02d%02d", value.getYear() % 100, value.getMonthValue()));
            this.value = value;
        }

        /**
         * @return date representing first of month
         */
        public LocalDate getValue() {
            return value;
        }
    }

    /**
     * Card expiry date encoding.
     *
     */
    static class ECREndDateTag extends ECRDataStringTag {
        private final LocalDate value;

        public ECREndDateTag(ECRTag tag) throws ParseException {
            super(tag);
            if (getText().length() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyMM");
                sdf.setTimeZone(ECRConstants.UTC);
                Calendar c = new GregorianCalendar(ECRConstants.UTC);
                c.add(Calendar.YEAR, -20);
                sdf.set2DigitYearStart(c.getTime());
                c.setTime(sdf.parse(getText()));
                // Moves to the last day of the month, taking leap years into account: February of
                // a leap year gives day 29.
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                this.value = new LocalDate(c);
            } else {
                this.value = null;
            }
        }

        public ECREndDateTag(ECRTagType type, LocalDate value) {
            super(type, String.format("%02d%02d", value.getYear() % 100, value.getMonthValue()));
            this.value = value;
        }

        /**
         * @return date representing last of month
         */
        public LocalDate getValue() {
            return value;
        }
    }

    /**
     *
     * Represents a regular text string as read by the terminal, with special handling of ASCII character translation
     *
     */
    static class ECRPrintStringTag extends ECRStringTag {
        /**
         * A single shared instance, used for both decoding and encoding.
         */
        public static final Charset TERMINAL_CHARSET = new TU2INGFONCharset();

        public ECRPrintStringTag(ECRTag tag) {
            super(tag, TERMINAL_CHARSET);
        }

        public ECRPrintStringTag(ECRTagType type, String value) {
            super(type, value, TERMINAL_CHARSET);
        }
    }
    
}
