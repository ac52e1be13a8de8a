/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.bean;

import java.lang.reflect.Field;

import net.model3.lang.ExceptionPropagator;

/**
 * Reads fields reflectively.
 */
public class ReflectionTool {

    /**
     * @return the value of the named field, of any visibility, declared by the object's class or a
     *         superclass
     * @throws IllegalArgumentException when there is no such field
     */
    public Object getFieldValue(Object object, String fieldName) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            }
            catch (NoSuchFieldException e) {
                // look in the superclass
            }
            catch (IllegalAccessException e) {
                throw ExceptionPropagator.wrap(e);
            }
        }
        throw new IllegalArgumentException("no field " + fieldName + " in " + object.getClass().getName());
    }
}
