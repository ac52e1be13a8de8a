/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.collections;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes new mutable maps.
 */
public class MapX {

    public static <K, V> Map<K, V> create() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> createSynchronized() {
        return Collections.synchronizedMap(new HashMap<K, V>());
    }
}
