/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conversions between arrays and collections.
 */
public class CollectionX {

    /** @return a mutable list of the array's items */
    public static <T> List<T> toList(T[] items) {
        return new ArrayList<T>(Arrays.asList(items));
    }

    public static Object[] toObjectArray(Iterable<?> items) {
        List<Object> list = new ArrayList<Object>();
        for (Object item : items) {
            list.add(item);
        }
        return list.toArray();
    }
}
