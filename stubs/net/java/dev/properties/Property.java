/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties;

/**
 * A readable and writable bean property. getContext() gives its metadata once the bean is bound
 * (see BeanContainer.bind).
 */
public interface Property<T> extends RProperty<T>, WProperty<T> {
}
