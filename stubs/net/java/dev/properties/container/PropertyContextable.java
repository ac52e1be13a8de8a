/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.container;

/**
 * Anything that stands for a bean property: a property object, or its context.
 */
public interface PropertyContextable {

    IPropertyContext getContext();
}
