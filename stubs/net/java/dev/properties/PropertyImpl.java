/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties;

import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.events.OnGet;
import net.java.dev.properties.events.OnGetListener;

/**
 * The plain property object of a bean: a value, the context it was bound to, and an optional hook
 * run before each read (the ORM's lazy loader).
 *
 * <pre>
 * public final Property&lt;String&gt; name = new PropertyImpl&lt;&gt;();
 * public Person() { BeanContainer.bind(this); }
 * </pre>
 */
public class PropertyImpl<T> implements Property<T>, OnGetListener {
    private T _value;
    private IPropertyContext _context;
    private OnGet _onGet;

    /**
     * Runs the pending hook first; the hook sets the value, which removes it.
     */
    public T get() {
        if (_onGet != null) {
            _onGet.onGet(this);
        }
        return _value;
    }

    /**
     * A value set replaces any pending hook.
     */
    public void set(final T value) {
        _onGet = null;
        _value = value;
    }

    public IPropertyContext getContext() {
        return _context;
    }

    public void setContext(final IPropertyContext context) {
        _context = context;
    }

    public OnGet getOnGet() {
        return _onGet;
    }

    public void setOnGet(final OnGet onGet) {
        _onGet = onGet;
    }
}
