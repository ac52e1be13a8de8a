/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.lang;

import java.util.Objects;

/**
 * Null-safe object helpers.
 */
public class ObjectX {

    /** Compares two Comparables; null sorts before any value. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static int compareTo(Object one, Object other) {
        if (one == null || other == null) {
            return one == other ? 0 : (one == null ? -1 : 1);
        }
        return ((Comparable) one).compareTo(other);
    }

    public static boolean equals(Object one, Object other) {
        return Objects.equals(one, other);
    }

    /** An unchecked cast to whatever type the caller expects. */
    @SuppressWarnings("unchecked")
    public static <T> T magicast(Object value) {
        return (T) value;
    }

    /** @return "ClassName@hex", as Object.toString gives, whatever toString the class has */
    public static String identityToString(Object value) {
        if (value == null) {
            return "null";
        }
        return value.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(value));
    }
}
