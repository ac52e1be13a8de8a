/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.container;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.java.dev.properties.PropertyImpl;

/**
 * The registry of bean metadata: one IBeanContext per bean class, made on first request.
 */
public class BeanContainer {
    private static final BeanContainer _instance = new BeanContainer();
    private final Map<Class<?>, IBeanContext> _contexts = new ConcurrentHashMap<>();

    public static BeanContainer get() {
        return _instance;
    }

    /**
     * Tells each property object of the bean its context. A bean calls this from its constructor.
     */
    public static void bind(final Object bean) {
        for (final IPropertyContext context : get().getContext(bean).getProperties()) {
            final Object property = ((PropertyContext) context).getPropertyObject(bean);
            if (property instanceof PropertyImpl) {
                ((PropertyImpl<?>) property).setContext(context);
            }
        }
    }

    public IBeanContext getContext(final Class<?> type) {
        return _contexts.computeIfAbsent(type, BeanContext::new);
    }

    /**
     * The context of the bean's class; a Class argument is taken as the class itself.
     */
    public IBeanContext getContext(final Object bean) {
        return getContext(bean instanceof Class ? (Class<?>) bean : bean.getClass());
    }
}
