/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.container;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.java.dev.properties.RProperty;
import net.java.dev.properties.WProperty;

/**
 * The context of a bean class. Its properties are the public instance fields holding property
 * objects, superclass fields first, each class's in declaration order.
 */
class BeanContext implements IBeanContext {
    private final Class<?> _type;
    private final List<IPropertyContext> _properties;
    private final Map<String, Object> _attributes = new HashMap<>();

    BeanContext(final Class<?> type) {
        _type = type;
        final List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        final List<IPropertyContext> properties = new ArrayList<>();
        for (final Class<?> c : hierarchy) {
            for (final Field field : c.getDeclaredFields()) {
                final int modifiers = field.getModifiers();
                if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)
                    && (RProperty.class.isAssignableFrom(field.getType())
                        || WProperty.class.isAssignableFrom(field.getType()))) {
                    properties.add(new PropertyContext(this, field));
                }
            }
        }
        _properties = List.copyOf(properties);
    }

    /**
     * "firstName" and "FirstName" give "First Name"; "URLPath" gives "URL Path".
     */
    static String toDisplayName(final String name) {
        final StringBuilder result = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            final char c = name.charAt(i);
            if (i > 0 && Character.isUpperCase(c)
                && (!Character.isUpperCase(name.charAt(i - 1))
                    || (i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1))))) {
                result.append(' ');
            }
            result.append(i == 0 ? Character.toUpperCase(c) : c);
        }
        return result.toString();
    }

    public Class<?> getType() {
        return _type;
    }

    public String getDisplayName() {
        return toDisplayName(_type.getSimpleName());
    }

    public List<IPropertyContext> getProperties() {
        return _properties;
    }

    public IPropertyContext getProperty(final String name) {
        for (final IPropertyContext property : _properties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    public Object newInstance() {
        try {
            return _type.getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create a " + _type.getName(), e);
        }
    }

    public synchronized Object getAttribute(final String key) {
        return _attributes.get(key);
    }

    public synchronized void setAttribute(final String key, final Object value) {
        _attributes.put(key, value);
    }

    public String toString() {
        return _type.getName();
    }
}
