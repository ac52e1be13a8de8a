/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.java.dev.properties.WProperty;
import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IPropertyContext;

/**
 * A unit of work on one connection, outside auto-commit: it writes and reads the rows of beans
 * (see SessionConfiguration for the mapping). It keeps each bean it loaded or saved, so a row is one
 * bean within the session; a select refreshes that bean from its row.
 */
public class Session {
    private final Connection _connection;
    private final Map<String, Object> _beans = new HashMap<>();

    public Session(final Connection connection) {
        _connection = connection;
        try {
            _connection.setAutoCommit(false);
        }
        catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public Connection getConnection() {
        return _connection;
    }

    public void commit() {
        try {
            _connection.commit();
        }
        catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Closes the connection, losing what is not committed, and unbinds the session from its thread.
     */
    public void close() {
        CurrentSession.unbind(this);
        try {
            _connection.close();
        }
        catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isPersisted(final Object bean) {
        final IPropertyContext id = SessionConfiguration.getIdProperty(bean.getClass());
        if (id.getValue(bean) == null) {
            return false;
        }
        final String sql = "SELECT 1 FROM " + tableOf(bean) + " WHERE id = ?";
        try (PreparedStatement statement = _connection.prepareStatement(sql)) {
            setParameters(statement, bean, List.of(id));
            try (ResultSet row = statement.executeQuery()) {
                return row.next();
            }
        }
        catch (SQLException e) {
            throw new IllegalStateException("cannot run " + sql, e);
        }
    }

    /**
     * Inserts the bean's row; a null numeric id is generated and set on the bean.
     */
    public void insert(final Object bean) {
        final List<IPropertyContext> columns = SessionConfiguration.getColumns(bean.getClass());
        final IPropertyContext id = columns.get(0);
        final boolean generated = id.getValue(bean) == null;
        if (generated) {
            columns.remove(0);
        }
        final StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableOf(bean)).append(" (");
        final StringBuilder marks = new StringBuilder();
        for (final IPropertyContext column : columns) {
            sql.append(marks.length() == 0 ? "" : ", ").append(column.getName());
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        sql.append(") VALUES (").append(marks).append(')');
        try (PreparedStatement statement = _connection.prepareStatement(sql.toString(),
            Statement.RETURN_GENERATED_KEYS)) {
            setParameters(statement, bean, columns);
            statement.executeUpdate();
            if (generated) {
                try (ResultSet keys = statement.getGeneratedKeys()) {
                    keys.next();
                    SessionConfiguration.getHandler(id).loadProperty(propertyOf(id, bean), keys, 1);
                }
            }
        }
        catch (SQLException e) {
            throw new IllegalStateException("cannot insert " + bean, e);
        }
        _beans.put(keyOf(bean.getClass(), id.getValue(bean)), bean);
    }

    public void update(final Object bean) {
        final List<IPropertyContext> columns = SessionConfiguration.getColumns(bean.getClass());
        final IPropertyContext id = columns.remove(0);
        final StringBuilder sql = new StringBuilder("UPDATE ").append(tableOf(bean)).append(" SET ");
        for (final IPropertyContext column : columns) {
            sql.append(column == columns.get(0) ? "" : ", ").append(column.getName()).append(" = ?");
        }
        sql.append(" WHERE id = ?");
        columns.add(id);
        execute(sql.toString(), bean, columns);
        _beans.put(keyOf(bean.getClass(), id.getValue(bean)), bean);
    }

    public void delete(final Object bean) {
        final IPropertyContext id = SessionConfiguration.getIdProperty(bean.getClass());
        execute("DELETE FROM " + tableOf(bean) + " WHERE id = ?", bean, List.of(id));
        _beans.remove(keyOf(bean.getClass(), id.getValue(bean)));
    }

    /**
     * The beans whose rows meet the SQL condition where, in id order.
     */
    public <T> List<T> select(final Class<T> type, final String where) {
        return query(type, " WHERE " + where);
    }

    public <T> List<T> selectAll(final Class<T> type) {
        return query(type, "");
    }

    /**
     * The bean with that id, from this session's beans or else from its row; null without a row.
     */
    public <T> T load(final Class<T> type, final Object key) {
        final Object bean = _beans.get(keyOf(type, key));
        if (bean != null) {
            return type.cast(bean);
        }
        final List<T> beans = query(type, " WHERE id = ?", key);
        return beans.isEmpty() ? null : beans.get(0);
    }

    private <T> List<T> query(final Class<T> type, final String where, final Object... arguments) {
        final List<IPropertyContext> columns = SessionConfiguration.getColumns(type);
        final StringBuilder sql = new StringBuilder("SELECT ");
        for (final IPropertyContext column : columns) {
            sql.append(column == columns.get(0) ? "" : ", ").append(column.getName());
        }
        sql.append(" FROM ").append(SessionConfiguration.getTableName(type)).append(where).append(" ORDER BY id");
        final List<T> beans = new ArrayList<>();
        try (PreparedStatement statement = _connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < arguments.length; i++) {
                statement.setObject(i + 1, arguments[i]);
            }
            try (ResultSet row = statement.executeQuery()) {
                while (row.next()) {
                    final String key = keyOf(type, row.getObject(1));
                    Object bean = _beans.get(key);
                    if (bean == null) {
                        bean = BeanContainer.get().getContext(type).newInstance();
                        _beans.put(key, bean);
                    }
                    for (int i = 0; i < columns.size(); i++) {
                        SessionConfiguration.getHandler(columns.get(i))
                            .loadProperty(propertyOf(columns.get(i), bean), row, i + 1);
                    }
                    beans.add(type.cast(bean));
                }
            }
        }
        catch (SQLException e) {
            throw new IllegalStateException("cannot select " + type.getName() + where, e);
        }
        return beans;
    }

    private void execute(final String sql, final Object bean, final List<IPropertyContext> columns) {
        try (PreparedStatement statement = _connection.prepareStatement(sql)) {
            setParameters(statement, bean, columns);
            statement.executeUpdate();
        }
        catch (SQLException e) {
            throw new IllegalStateException("cannot run " + sql, e);
        }
    }

    private static void setParameters(final PreparedStatement statement, final Object bean,
        final List<IPropertyContext> columns) throws SQLException {
        for (int i = 0; i < columns.size(); i++) {
            SessionConfiguration.getHandler(columns.get(i)).writeColumn(columns.get(i).getValue(bean), statement, i + 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static WProperty<Object> propertyOf(final IPropertyContext column, final Object bean) {
        return (WProperty<Object>) column.getProperty(bean);
    }

    private static String tableOf(final Object bean) {
        return SessionConfiguration.getTableName(bean.getClass());
    }

    private static String keyOf(final Class<?> type, final Object key) {
        return type.getName() + "#" + key;
    }
}
