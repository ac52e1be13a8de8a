/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.lang;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An immutable length of time written in English, such as "15 minutes" or "1 hour".
 */
public class TimeDuration {

    private static final Pattern TEXT = Pattern.compile("(\\d+)\\s*([a-z]+)");
    private static final String[] UNITS = { "day", "hour", "minute", "second", "millisecond" };
    private static final long[] UNIT_MILLIS = { 86400000L, 3600000L, 60000L, 1000L, 1L };

    private final long _millis;

    /**
     * @param text a whole number and a unit (day, hour, minute, second or millisecond, singular or
     *        plural), as toString writes
     * @throws IllegalArgumentException when the text is not a duration
     */
    public TimeDuration(String text) {
        _millis = parseMillis(text);
    }

    private static long parseMillis(String text) {
        Matcher matcher = TEXT.matcher(text == null ? "" : text.trim().toLowerCase());
        if (matcher.matches()) {
            String unit = matcher.group(2);
            for (int i = 0; i < UNITS.length; i++) {
                if (unit.equals(UNITS[i]) || unit.equals(UNITS[i] + "s")) {
                    return Long.parseLong(matcher.group(1)) * UNIT_MILLIS[i];
                }
            }
        }
        throw new IllegalArgumentException("not a duration: " + text);
    }

    public long inMillis() {
        return _millis;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TimeDuration && _millis == ((TimeDuration) other)._millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(_millis);
    }

    /** @return the amount in the largest unit that holds it whole, such as "90 minutes" or "2 hours" */
    @Override
    public String toString() {
        int unit = 0;
        while (_millis % UNIT_MILLIS[unit] != 0) {
            unit++;
        }
        long amount = _millis / UNIT_MILLIS[unit];
        return amount + " " + UNITS[unit] + (amount == 1 ? "" : "s");
    }
}
