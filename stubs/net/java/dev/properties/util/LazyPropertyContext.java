/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.util;

import java.lang.annotation.Annotation;

import net.java.dev.properties.Property;
import net.java.dev.properties.container.IBeanContext;
import net.java.dev.properties.container.IPropertyContext;

/**
 * A context for a property named before it is looked up: each call finds the named property of the
 * bean context and hands on to it, so it equals that property's context and shares its attributes.
 */
public class LazyPropertyContext implements IPropertyContext {
    private final IBeanContext _beanContext;
    private final String _name;

    public LazyPropertyContext(final IBeanContext beanContext, final String name) {
        _beanContext = beanContext;
        _name = name;
    }

    /**
     * The context of the named property.
     */
    public IPropertyContext getContext() {
        final IPropertyContext context = _beanContext.getProperty(_name);
        if (context == null) {
            throw new IllegalStateException(_beanContext.getType().getName() + " has no property " + _name);
        }
        return context;
    }

    public String getName() {
        return _name;
    }

    public String getDisplayName() {
        return getContext().getDisplayName();
    }

    public <T> Class<T> getType() {
        return getContext().getType();
    }

    public boolean isIndexedProperty() {
        return getContext().isIndexedProperty();
    }

    public <A extends Annotation> A getAnnotation(final Class<A> annotationType) {
        return getContext().getAnnotation(annotationType);
    }

    public Object getValue(final Object bean) {
        return getContext().getValue(bean);
    }

    public void setValue(final Object bean, final Object value) {
        getContext().setValue(bean, value);
    }

    public Property<?> getProperty(final Object bean) {
        return getContext().getProperty(bean);
    }

    public boolean isWritable() {
        return getContext().isWritable();
    }

    public boolean isNullable() {
        return getContext().isNullable();
    }

    public IBeanContext getParentBeanContext() {
        return _beanContext;
    }

    public Object getAttribute(final String key) {
        return getContext().getAttribute(key);
    }

    public void setAttribute(final String key, final Object value) {
        getContext().setAttribute(key, value);
    }

    public boolean equals(final Object other) {
        return getContext().equals(other);
    }

    public int hashCode() {
        return getContext().hashCode();
    }

    public String toString() {
        return _beanContext.getType().getName() + "." + _name;
    }
}
