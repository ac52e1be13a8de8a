/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IBeanContext;
import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.jdbc.dialect.SQLDialect;
import net.java.dev.properties.jdbc.handlers.SingleColumnHandler;
import net.java.dev.properties.jdbc.handlers.TableCreator;
import net.java.dev.properties.util.ByteArrayWrapper;

/**
 * The ORM's settings, shared by every instance: the database named by system properties, the bean
 * classes whose tables it creates, and the column handlers. A bean class maps to the table of its
 * simple name; each property that is not a list is a column of its name; the property "id" is the
 * key. A property of a bean type with an id holds that bean's id.
 */
public class SessionConfiguration {
    /** System property: the JDBC URL of the database. */
    public static final String URL = "orm.url";
    /** System property: the database user, if any. */
    public static final String USER = "orm.user";
    /** System property: the database password, if any. */
    public static final String PASSWORD = "orm.password";
    /** System property: comma-separated names of bean classes whose tables are created. */
    public static final String BEANS = "orm.beans";

    private static final List<Class<?>> _beanClasses = new CopyOnWriteArrayList<>();
    private static final List<SingleColumnHandler<?>> _handlers = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, Integer> _basicTypes = Map.of(
        String.class, Types.VARCHAR, Integer.class, Types.INTEGER, Long.class, Types.BIGINT,
        Double.class, Types.DOUBLE, Boolean.class, Types.BOOLEAN, Date.class, Types.TIMESTAMP,
        ByteArrayWrapper.class, Types.BLOB);

    public static void addBeanClass(final Class<?> beanClass) {
        _beanClasses.add(beanClass);
    }

    public static void addColumnHandler(final SingleColumnHandler<?> handler) {
        _handlers.add(handler);
    }

    /**
     * A new connection to the configured database, in auto-commit mode.
     */
    public static Connection openConnection() {
        final String url = System.getProperty(URL);
        if (url == null) {
            throw new IllegalStateException("the system property " + URL + " names no database");
        }
        final Properties info = new Properties();
        if (System.getProperty(USER) != null) {
            info.setProperty("user", System.getProperty(USER));
        }
        if (System.getProperty(PASSWORD) != null) {
            info.setProperty("password", System.getProperty(PASSWORD));
        }
        try {
            return DriverManager.getConnection(url, info);
        }
        catch (SQLException e) {
            throw new IllegalStateException("cannot connect to " + url, e);
        }
    }

    /**
     * One creator per registered bean class (addBeanClass, then the system property orm.beans),
     * keyed by table name, in that order.
     */
    public Map<String, TableCreator> getTableCreators() {
        final List<Class<?>> classes = new ArrayList<>(_beanClasses);
        for (final String name : System.getProperty(BEANS, "").split(",")) {
            if (!name.isBlank()) {
                try {
                    classes.add(Class.forName(name.trim(), true, Thread.currentThread().getContextClassLoader()));
                }
                catch (ClassNotFoundException e) {
                    throw new IllegalStateException("bean class not found: " + name, e);
                }
            }
        }
        final Map<String, TableCreator> creators = new LinkedHashMap<>();
        for (final Class<?> beanClass : classes) {
            creators.putIfAbsent(getTableName(beanClass), new TableCreator(beanClass));
        }
        return creators;
    }

    public SQLDialect getSqlDialect() {
        return new SQLDialect();
    }

    public static String getTableName(final Class<?> beanClass) {
        return beanClass.getSimpleName();
    }

    public static IPropertyContext getIdProperty(final Class<?> beanClass) {
        final IPropertyContext id = BeanContainer.get().getContext(beanClass).getProperty("id");
        if (id == null) {
            throw new IllegalArgumentException(beanClass.getName() + " has no id property");
        }
        return id;
    }

    /**
     * The properties stored as columns, the id first.
     */
    public static List<IPropertyContext> getColumns(final Class<?> beanClass) {
        final List<IPropertyContext> columns = new ArrayList<>();
        columns.add(getIdProperty(beanClass));
        for (final IPropertyContext property : BeanContainer.get().getContext(beanClass).getProperties()) {
            if (!property.isIndexedProperty() && !columns.contains(property)) {
                columns.add(property);
            }
        }
        return columns;
    }

    /**
     * The handler of the property's type: a registered one, a built-in one, or a reference to a
     * bean with an id.
     */
    @SuppressWarnings("unchecked")
    public static SingleColumnHandler<Object> getHandler(final IPropertyContext property) {
        final Class<?> type = property.getType();
        for (final SingleColumnHandler<?> handler : _handlers) {
            if (handler.canHandleType(type)) {
                return (SingleColumnHandler<Object>) handler;
            }
        }
        if (type.isEnum()) {
            return new BasicColumnHandler(type, Types.VARCHAR);
        }
        for (final Map.Entry<Class<?>, Integer> basic : _basicTypes.entrySet()) {
            if (basic.getKey().isAssignableFrom(type)) {
                return new BasicColumnHandler(type, basic.getValue());
            }
        }
        final IBeanContext referenced = BeanContainer.get().getContext(type);
        if (referenced.getProperty("id") != null) {
            return new ReferenceHandler(type);
        }
        throw new IllegalStateException("no column handler for " + type.getName() + " of " + property);
    }
}
