/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.util;

import java.util.Arrays;

import net.model3.bean.converters.Converter;

/**
 * Joins items with a separator; toString gives the text. A converter, when given, turns each item
 * into its text, and items it turns into null are left out. Without one, items give their toString
 * and null items are left out.
 */
public class StringJoiner {

    private final String _text;

    public StringJoiner(Iterable<?> items, String separator) {
        this(items, separator, null);
    }

    public StringJoiner(Object[] items, String separator, Converter<?> converter) {
        this(Arrays.asList(items), separator, converter);
    }

    @SuppressWarnings("unchecked")
    public StringJoiner(Iterable<?> items, String separator, Converter<?> converter) {
        StringBuilder text = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            String itemText;
            if (converter != null) {
                itemText = ((Converter<Object>) converter).valueToString(item);
            }
            else {
                itemText = item == null ? null : item.toString();
            }
            if (itemText != null) {
                if (!first) {
                    text.append(separator);
                }
                text.append(itemText);
                first = false;
            }
        }
        _text = text.toString();
    }

    @Override
    public String toString() {
        return _text;
    }
}
