/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties;

import net.java.dev.properties.container.PropertyContextable;

/**
 * The readable side of a bean property: a public field of a bean holds one.
 */
public interface RProperty<T> extends PropertyContextable {

    T get();
}
