/*
 * Provides matching write and read helpers that carry nullable booleans, dates, local dates, local
 * date-times and enums through an Android Parcel. Each pair uses a layout the other expects.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

import java.util.Date;

class ParcelUtil {
    /**
     * readValue returns the boxed value written by writeValue, or null if null was written.
     */
    public static Boolean readBoolean(Parcel in) {
        return (Boolean) in.readValue(null);
    }

    public static void writeBoolean(Parcel out, Boolean value) {
        out.writeValue(value);
    }

    /**
     * Dates travel as a boxed Long of epoch milliseconds, or as a null value.
     */
    public static Date readDate(Parcel in) {
        Long value = (Long) in.readValue(null);
        if (value == null) {
            return null;
        } else {
            //noinspection ConstantConditions
            return new Date(value);
        }
    }

    public static void writeDate(Parcel out, Date value) {
        if (value == null) {
            //noinspection ConstantConditions
            out.writeValue(null);
        } else {
            out.writeValue(value.getTime());
        }
    }

    /**
     * The layout is four ints: a presence flag, then year, month and day. A null value writes
     * [0,0,0,0] and reads back as null.
     */
    public static LocalDate readLocalDate(Parcel in) {
        int[] value = new int[4];
        in.readIntArray(value);
        if (value[0] == 0) {
            return null;
        } else {
            return new LocalDate(value[1], value[2], value[3]);
        }
    }

    public static void writeLocalDate(Parcel out, LocalDate value) {
        int[] data = new int[4];
        if (value != null) {
            data[0] = 1;
            data[1] = value.getYear();
            data[2] = value.getMonthValue();
            data[3] = value.getDayOfMonth();
        }

        out.writeIntArray(data);
    }

    /**
     * Uses the same scheme with seven ints: flag, year, month, day, hour, minute and second.
     * Seconds are the finest unit kept.
     */
    public static LocalDateTime readLocalDateTime(Parcel in) {
        int[] value = new int[7];
        in.readIntArray(value);
        if (value[0] == 0) {
            return null;
        } else {
            return new LocalDateTime(value[1], value[2], value[3], value[4], value[5], value[6]);
        }
    }

    public static void writeLocalDateTime(Parcel out, LocalDateTime value) {
        int[] data = new int[7];
        if (value != null) {
            data[0] = 1;
            data[1] = value.getYear();
            data[2] = value.getMonthValue();
            data[3] = value.getDayOfMonth();
            data[4] = value.getHour();
            data[5] = value.getMinute();
            data[6] = value.getSecond();
        }

        out.writeIntArray(data);
    }

    public static <T extends Enum<T>> T readEnum(Parcel in, Class<T> enumType) {
        String value = in.readString();
        if (value == null) {
            return null;
        } else {
            // Enum.valueOf throws IllegalArgumentException if the stored name matches no constant
            // of enumType.
            return Enum.valueOf(enumType, value);
        }
    }

    public static void writeEnum(Parcel out, Enum<?> value) {
        if (value == null) {
            //noinspection ConstantConditions
            out.writeString(null);
        } else {
            out.writeString(value.name());
        }
    }
}
