/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.lang;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class and class-path helpers.
 */
public class ClassX {

    /** @return the URL of a resource named from the class-path root, or null when absent */
    public static URL getResource(String name) {
        return classLoader().getResource(fromRoot(name));
    }

    /** @return the resource named from the class-path root, or null when absent */
    public static InputStream getResourceAsStream(String name) {
        return classLoader().getResourceAsStream(fromRoot(name));
    }

    private static String fromRoot(String name) {
        return name.startsWith("/") ? name.substring(1) : name;
    }

    private static ClassLoader classLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ClassX.class.getClassLoader();
    }

    /**
     * @return the class named, loaded through the context class loader
     * @throws RuntimeException around the ClassNotFoundException when there is no such class
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> load(String className) {
        try {
            return (Class<T>) Class.forName(className, true, classLoader());
        }
        catch (ClassNotFoundException e) {
            throw ExceptionPropagator.wrap(e);
        }
    }

    /** @return a new instance made with the no-argument constructor */
    public static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e) {
            throw ExceptionPropagator.wrap(e.getCause() != null ? e.getCause() : e);
        }
    }

    /**
     * @return the class of the first type argument of the nearest parameterized superclass (as in
     *         {@code new Foo<Bar>() {}}), or null when there is none or it is not a class
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getParameterizedType(Class<?> type) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            Type superType = current.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (argument instanceof ParameterizedType) {
                    argument = ((ParameterizedType) argument).getRawType();
                }
                return argument instanceof Class ? (Class<T>) argument : null;
            }
        }
        return null;
    }

    /** @return whether a value of type from can be assigned to type to; false when either is null */
    public static boolean isAssignable(Class<?> to, Class<?> from) {
        return to != null && from != null && to.isAssignableFrom(from);
    }

    /** @return the class name without its package */
    public static String getShortName(Class<?> type) {
        String name = type.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** @return every field the class and its superclasses declare, of any visibility */
    public static List<Field> getFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            fields.addAll(Arrays.asList(current.getDeclaredFields()));
        }
        return fields;
    }

    /** @return every method the class and its superclasses declare, of any visibility */
    public static List<Method> getMethods(Class<?> type) {
        List<Method> methods = new ArrayList<Method>();
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            methods.addAll(Arrays.asList(current.getDeclaredMethods()));
        }
        return methods;
    }
}
