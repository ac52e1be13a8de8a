/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.container;

import java.lang.annotation.Annotation;

import net.java.dev.properties.Property;

/**
 * The metadata of one property of a bean class, and access to it on a bean instance.
 */
public interface IPropertyContext extends PropertyContextable {

    /**
     * The attribute that, set to Boolean.FALSE, makes isNullable() false.
     */
    String NULLABLE = "nullable";

    String getName();

    String getDisplayName();

    /**
     * The value type; for an indexed (List) property, the element type.
     */
    <T> Class<T> getType();

    boolean isIndexedProperty();

    /**
     * The annotation on the property's field, or null.
     */
    <A extends Annotation> A getAnnotation(Class<A> annotationType);

    Object getValue(Object bean);

    void setValue(Object bean, Object value);

    /**
     * The property object that the given bean holds for this property.
     */
    Property<?> getProperty(Object bean);

    /**
     * False when the field is declared read-only (RProperty).
     */
    boolean isWritable();

    boolean isNullable();

    IBeanContext getParentBeanContext();

    Object getAttribute(String key);

    void setAttribute(String key, Object value);
}
