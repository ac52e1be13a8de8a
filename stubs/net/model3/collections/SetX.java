/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.collections;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.NavigableSet;
import java.util.Set;

/**
 * Makes new sets. The mutable ones accept null.
 */
public class SetX {

    public static <T> Set<T> create() {
        return new HashSet<T>();
    }

    public static <T> Set<T> create(Collection<? extends T> items) {
        return new HashSet<T>(items);
    }

    @SafeVarargs
    public static <T> Set<T> create(T... items) {
        return new HashSet<T>(Arrays.asList(items));
    }

    public static <T> Set<T> createSynchronized() {
        return Collections.synchronizedSet(new HashSet<T>());
    }

    /** @return an immutable empty set */
    public static <T> NavigableSet<T> emptyNavigableSet() {
        return Collections.emptyNavigableSet();
    }
}
