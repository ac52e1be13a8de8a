/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.events;

import net.java.dev.properties.WProperty;

/**
 * A hook run before a property is read; it may set the property's value.
 */
public interface OnGet {

    void onGet(WProperty<?> property);
}
