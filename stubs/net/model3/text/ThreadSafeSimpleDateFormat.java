/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.text;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A SimpleDateFormat pattern that threads can share: each thread formats with its own copy.
 */
public class ThreadSafeSimpleDateFormat {

    private final ThreadLocal<SimpleDateFormat> _format;

    public ThreadSafeSimpleDateFormat(String pattern) {
        _format = ThreadLocal.withInitial(() -> new SimpleDateFormat(pattern));
    }

    /** @return a Date or Number formatted, "" for null, and any other value's toString */
    public String format(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date || value instanceof Number) {
            return _format.get().format(value);
        }
        return value.toString();
    }
}
