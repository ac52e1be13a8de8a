/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.chrono;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the chrono values with a SimpleDateFormat pattern, such as "h:mm aa".
 */
public class DateFormatter {

    private final String _pattern;

    public DateFormatter(String pattern) {
        _pattern = pattern;
    }

    /**
     * @param value a DateTime, DateOnly, TimeOnly (on the first day of 1970) or java.util.Date
     */
    public String format(Object value) {
        Date date;
        if (value instanceof DateTime) {
            date = ((DateTime) value).asDate();
        }
        else if (value instanceof DateOnly) {
            date = ((DateOnly) value).asDate();
        }
        else if (value instanceof TimeOnly) {
            date = new DateTime(new DateOnly(1970, Month.January, 1), (TimeOnly) value).asDate();
        }
        else {
            date = (Date) value;
        }
        // SimpleDateFormat is not thread safe, so each call makes its own.
        return new SimpleDateFormat(_pattern).format(date);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateFormatter && _pattern.equals(((DateFormatter) other)._pattern);
    }

    @Override
    public int hashCode() {
        return _pattern.hashCode();
    }

    @Override
    public String toString() {
        return _pattern;
    }
}
