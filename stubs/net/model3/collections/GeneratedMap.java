/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.collections;

import java.util.HashMap;

/**
 * A map that makes a missing value on get: the value from generate(key) is stored and returned.
 * containsKey does not generate.
 */
public abstract class GeneratedMap<K, V> extends HashMap<K, V> {

    public abstract V generate(K key);

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        if (containsKey(key)) {
            return super.get(key);
        }
        // A key of the wrong type fails in generate, as it would in the caller's own cast.
        V value = generate((K) key);
        put((K) key, value);
        return value;
    }
}
