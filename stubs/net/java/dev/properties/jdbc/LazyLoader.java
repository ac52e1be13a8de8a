/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.jdbc;

import net.java.dev.properties.WProperty;
import net.java.dev.properties.events.OnGet;

/**
 * The pending load of a referenced bean: on the property's first read it loads the bean through
 * the current session (from the session's loaded beans when already there) and sets it.
 */
public class LazyLoader implements OnGet {
    private final Class<?> _type;
    private final Object _key;

    public LazyLoader(final Class<?> type, final Object key) {
        _type = type;
        _key = key;
    }

    public Object[] getPrimaryKeyValues() {
        return new Object[] { _key };
    }

    @SuppressWarnings("unchecked")
    public void onGet(final WProperty<?> property) {
        ((WProperty<Object>) property).set(CurrentSession.get().load(_type, _key));
    }
}
