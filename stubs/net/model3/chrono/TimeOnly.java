/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.chrono;

import java.text.DateFormatSymbols;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An immutable time of day to the minute.
 */
public class TimeOnly {

    static final int MINUTES_PER_DAY = 24 * 60;

    /** "6:00am", "8:00 PM", "14:30": hour, minutes and an optional am/pm marker. */
    private static final Pattern TEXT = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*(\\S*)");

    private final int _minuteOfDay;

    /**
     * @param text such as "6:00am", "12:00pm" (noon), "12:00am" (midnight), what
     *        DateFormatter("h:mm aa") writes, or a 24-hour "14:30"
     * @throws IllegalArgumentException when the text is not a time
     */
    public TimeOnly(String text) {
        this(parseMinuteOfDay(text));
    }

    TimeOnly(int minuteOfDay) {
        _minuteOfDay = minuteOfDay;
    }

    /** @see #TimeOnly(String) */
    public static TimeOnly parse(String text) {
        return new TimeOnly(text);
    }

    private static int parseMinuteOfDay(String text) {
        Matcher matcher = TEXT.matcher(text == null ? "" : text.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("not a time: " + text);
        }
        int hour = Integer.parseInt(matcher.group(1));
        int minutes = Integer.parseInt(matcher.group(2));
        String marker = normalize(matcher.group(3));
        String[] amPm = DateFormatSymbols.getInstance().getAmPmStrings();
        boolean valid = minutes < 60;
        if (marker.isEmpty()) {
            valid &= hour < 24;
        }
        else if (marker.equals("am") || marker.equals("a") || marker.equals(normalize(amPm[Calendar.AM]))) {
            valid &= hour <= 12;
            hour = hour % 12;
        }
        else if (marker.equals("pm") || marker.equals("p") || marker.equals(normalize(amPm[Calendar.PM]))) {
            valid &= hour <= 12;
            hour = hour % 12 + 12;
        }
        else {
            valid = false;
        }
        if (!valid) {
            throw new IllegalArgumentException("not a time: " + text);
        }
        return hour * 60 + minutes;
    }

    private static String normalize(String marker) {
        return marker.replace(".", "").toLowerCase();
    }

    /** @return 0-23 */
    public int getHour() {
        return _minuteOfDay / 60;
    }

    /** @return 0-59 */
    public int getMinutes() {
        return _minuteOfDay % 60;
    }

    /** @return 1-12 */
    public int getHourAs12Hour() {
        int hour = getHour() % 12;
        return hour == 0 ? 12 : hour;
    }

    int getMinuteOfDay() {
        return _minuteOfDay;
    }

    LocalTime asLocalTime() {
        return LocalTime.of(getHour(), getMinutes());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TimeOnly && _minuteOfDay == ((TimeOnly) other)._minuteOfDay;
    }

    @Override
    public int hashCode() {
        return _minuteOfDay;
    }

    /** @return such as "6:00am" or "12:30pm", which the constructor reads back */
    @Override
    public String toString() {
        return getHourAs12Hour() + ":" + (getMinutes() < 10 ? "0" : "") + getMinutes() + (getHour() < 12 ? "am" : "pm");
    }
}
