/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.bean.converters;

/**
 * A Converter to subclass, overriding only what is needed: values give their toString ("" for
 * null), text is not converted back, and no type is claimed.
 */
public abstract class ConverterAdapter<T> implements Converter<T> {

    @Override
    public String valueToString(T value) {
        return value == null ? "" : value.toString();
    }

    @Override
    public T stringToValue(Class<?> type, String text) {
        throw new UnsupportedOperationException("no conversion from text to " + type);
    }

    @Override
    public boolean canConvertType(Class<?> type) {
        return false;
    }
}
