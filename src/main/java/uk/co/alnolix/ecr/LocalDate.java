/*
 * Holds an immutable year, month and day, stored as given without any range check. Its toString
 * gives the year-month-day text that tests compare against.
 */
package uk.co.alnolix.ecr;

import java.util.Calendar;

/**
 * A date without a time or a time zone: year, month 1 to 12 and day of month.
 */
public class LocalDate {
    private final int year;
    private final int month;
    private final int day;

    /**
     * Takes the fields as the calendar shows them in its own time zone.
     */
    public LocalDate(Calendar calendar) {
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range this class keeps;
        // February, 1 in the calendar, becomes 2.
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public LocalDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonthValue() {
        return month;
    }

    public int getDayOfMonth() {
        return day;
    }

    @Override
    public String toString() {
        // Pads the year to four digits and the month and day to two, so the text always has the
        // same width for years 0 to 9999.
        return String.format("%04d-%02d-%02d", year, month, day);
    }
}
