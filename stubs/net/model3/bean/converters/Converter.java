/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.bean.converters;

/**
 * Converts values of a type to text and back.
 */
public interface Converter<T> {

    String valueToString(T value);

    /** @param type the type wanted, for converters that serve several */
    T stringToValue(Class<?> type, String text);

    boolean canConvertType(Class<?> type);
}
