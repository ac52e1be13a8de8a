/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.container;

import java.util.List;

/**
 * The metadata of one bean class: its properties in declaration order and free-form attributes.
 */
public interface IBeanContext {

    Class<?> getType();

    String getDisplayName();

    List<IPropertyContext> getProperties();

    /**
     * The property of that name, or null.
     */
    IPropertyContext getProperty(String name);

    /**
     * A new bean made with the public no-argument constructor.
     */
    Object newInstance();

    /**
     * The value stored under key, or null.
     */
    Object getAttribute(String key);

    void setAttribute(String key, Object value);
}
