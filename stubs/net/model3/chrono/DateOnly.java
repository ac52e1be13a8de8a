/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.chrono;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

/**
 * An immutable calendar date without a time of day.
 */
public class DateOnly implements Comparable<DateOnly> {

    private static final DateTimeFormatter TEXT_FORMAT = DateTimeFormatter.ofPattern("M/d/uuuu");

    private final LocalDate _date;

    /** Today. */
    public DateOnly() {
        this(LocalDate.now());
    }

    public DateOnly(int year, Month month, int day) {
        this(LocalDate.of(year, month.ordinal() + 1, day));
    }

    DateOnly(LocalDate date) {
        _date = date;
    }

    public int getYear() {
        return _date.getYear();
    }

    public Month getMonth() {
        return Month.values()[getMonthIndex()];
    }

    /** @return the zero-based month (0 is January) */
    public int getMonthIndex() {
        return _date.getMonthValue() - 1;
    }

    /** @return the day of the month, 1-31 */
    public int getDay() {
        return _date.getDayOfMonth();
    }

    public DayOfWeek getDayOfWeek() {
        // java.time counts Monday as 1 and Sunday as 7.
        return DayOfWeek.values()[_date.getDayOfWeek().getValue() % 7];
    }

    /** @return a new date the given number of days away (negative goes back) */
    public DateOnly addDays(int days) {
        return new DateOnly(_date.plusDays(days));
    }

    /**
     * @param calendarField Calendar.YEAR, Calendar.MONTH or Calendar.DAY_OF_MONTH
     * @return a new date moved by the amount in that field
     */
    public DateOnly add(int calendarField, int amount) {
        switch (calendarField) {
            case Calendar.YEAR:
                return new DateOnly(_date.plusYears(amount));
            case Calendar.MONTH:
                return new DateOnly(_date.plusMonths(amount));
            case Calendar.DAY_OF_MONTH:
                return addDays(amount);
            default:
                throw new IllegalArgumentException("unsupported calendar field " + calendarField);
        }
    }

    /** @return the start of this day in the default time zone */
    public Date asDate() {
        return Date.from(_date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    LocalDate asLocalDate() {
        return _date;
    }

    @Override
    public int compareTo(DateOnly other) {
        return _date.compareTo(other._date);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateOnly && _date.equals(((DateOnly) other)._date);
    }

    @Override
    public int hashCode() {
        return _date.hashCode();
    }

    /** @return the date as M/d/yyyy, which UberDateParser reads back */
    @Override
    public String toString() {
        return _date.format(TEXT_FORMAT);
    }
}
