package net.selnenix.datafeed;

import java.util.Arrays;

/**
 * An immutable key over a list of values; two indexes are equal when their values are equal
 * element by element.
 */
public final class Index {

    final Object[] _values;

    public Index(Object... values) {
        _values = values.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Index && Arrays.equals(_values, ((Index) obj)._values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(_values);
    }
}
