/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties;

import net.java.dev.properties.container.PropertyContextable;

/**
 * The writable side of a bean property.
 */
public interface WProperty<T> extends PropertyContextable {

    void set(T value);
}
