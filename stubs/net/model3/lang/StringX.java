/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.lang;

import net.model3.bean.converters.Converter;
import net.model3.util.StringJoiner;

/**
 * String helpers.
 */
public class StringX {

    /** @return true for null, empty or whitespace-only text */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    /** @see StringJoiner#StringJoiner(Iterable, String, Converter) */
    public static String join(Iterable<?> items, String separator, Converter<?> converter) {
        return new StringJoiner(items, separator, converter).toString();
    }
}
