/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.container;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.java.dev.properties.Property;
import net.java.dev.properties.RProperty;
import net.java.dev.properties.WProperty;

/**
 * The context of one property field. The value type is the type argument of the field's declared
 * type, e.g. String for Property&lt;String&gt; and TimeRange for Property&lt;List&lt;TimeRange&gt;&gt;.
 * There is one per field; it equals itself and any context that resolves to it (LazyPropertyContext).
 */
class PropertyContext implements IPropertyContext {
    private final IBeanContext _parent;
    private final Field _field;
    private final Class<?> _type;
    private final boolean _indexed;
    private final Map<String, Object> _attributes = new HashMap<>();

    PropertyContext(final IBeanContext parent, final Field field) {
        _parent = parent;
        _field = field;
        Type valueType = Object.class;
        if (field.getGenericType() instanceof ParameterizedType) {
            valueType = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
        _indexed = List.class.isAssignableFrom(rawClass(valueType));
        if (_indexed && valueType instanceof ParameterizedType) {
            valueType = ((ParameterizedType) valueType).getActualTypeArguments()[0];
        }
        _type = rawClass(valueType);
    }

    private static Class<?> rawClass(final Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    /**
     * The property object held by the bean's field.
     */
    Object getPropertyObject(final Object bean) {
        try {
            return _field.get(bean);
        }
        catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public IPropertyContext getContext() {
        return this;
    }

    public String getName() {
        return _field.getName();
    }

    public String getDisplayName() {
        return BeanContext.toDisplayName(getName());
    }

    @SuppressWarnings("unchecked")
    public <T> Class<T> getType() {
        return (Class<T>) _type;
    }

    public boolean isIndexedProperty() {
        return _indexed;
    }

    public <A extends Annotation> A getAnnotation(final Class<A> annotationType) {
        return _field.getAnnotation(annotationType);
    }

    public Object getValue(final Object bean) {
        return ((RProperty<?>) getPropertyObject(bean)).get();
    }

    @SuppressWarnings("unchecked")
    public void setValue(final Object bean, final Object value) {
        ((WProperty<Object>) getPropertyObject(bean)).set(value);
    }

    public Property<?> getProperty(final Object bean) {
        return (Property<?>) getPropertyObject(bean);
    }

    public boolean isWritable() {
        return WProperty.class.isAssignableFrom(_field.getType());
    }

    public boolean isNullable() {
        return !Boolean.FALSE.equals(getAttribute(NULLABLE));
    }

    public IBeanContext getParentBeanContext() {
        return _parent;
    }

    public synchronized Object getAttribute(final String key) {
        return _attributes.get(key);
    }

    public synchronized void setAttribute(final String key, final Object value) {
        _attributes.put(key, value);
    }

    public boolean equals(final Object other) {
        return other instanceof IPropertyContext && ((IPropertyContext) other).getContext() == this;
    }

    public int hashCode() {
        return System.identityHashCode(this);
    }

    /**
     * The bean class name and the property name, e.g. "com.example.Person.firstName".
     */
    public String toString() {
        return _parent.getType().getName() + "." + getName();
    }
}
