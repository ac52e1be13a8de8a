/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Makes new mutable lists.
 */
public class ListX {

    public static <T> List<T> create() {
        return new ArrayList<T>();
    }

    /** @return a mutable copy in the collection's iteration order */
    public static <T> List<T> create(Collection<? extends T> items) {
        return new ArrayList<T>(items);
    }

    @SafeVarargs
    public static <T> List<T> create(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }
}
