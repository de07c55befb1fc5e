/*
 * Adds hour, minute and second to LocalDate, again stored without checks, and extends the date
 * text with the time of day.
 */
package uk.co.alnolix.ecr;

import java.util.Calendar;

/**
 * A date and time of day without a time zone, to the second: hour 0 to 23.
 */
public class LocalDateTime extends LocalDate {
    private final int hour;
    private final int minute;
    private final int second;

    /**
     * Takes the fields as the calendar shows them in its own time zone.
     */
    public LocalDateTime(Calendar calendar) {
        // HOUR_OF_DAY is used rather than HOUR, which runs 0 to 11, so afternoon hours come out as
        // 13 to 23; MONTH again gets 1 added.
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    public LocalDateTime(int year, int month, int day, int hour, int minute, int second) {
        super(year, month, day);
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    @Override
    public String toString() {
        // Appends the time to the date text: an hour of 5, minute 6 and second 0 add T05:06:00.
        return String.format("%sT%02d:%02d:%02d", super.toString(), hour, minute, second);
    }
}
