/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.util;

import java.util.Comparator;

import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.container.PropertyContextable;

/**
 * Orders beans by the values of the given properties, the first property first. Nulls come first;
 * values that are not Comparable are compared by their text.
 */
public class BeanComparator<T> implements Comparator<T> {
    private final IPropertyContext[] _properties;

    private BeanComparator(final PropertyContextable... properties) {
        _properties = new IPropertyContext[properties.length];
        for (int i = 0; i < properties.length; i++) {
            _properties[i] = properties[i].getContext();
        }
    }

    public static <T> BeanComparator<T> create(final PropertyContextable... properties) {
        return new BeanComparator<T>(properties);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compare(final T a, final T b) {
        for (final IPropertyContext property : _properties) {
            final Object x = property.getValue(a);
            final Object y = property.getValue(b);
            final int result;
            if (x == null || y == null) {
                result = x == y ? 0 : (x == null ? -1 : 1);
            }
            else if (x instanceof Comparable) {
                result = ((Comparable) x).compareTo(y);
            }
            else {
                result = x.toString().compareTo(y.toString());
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
