/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.java.dev.properties.WProperty;
import net.java.dev.properties.jdbc.handlers.SingleColumnHandler;
import net.java.dev.properties.util.ByteArrayWrapper;

/**
 * The built-in columns: JDK values, enums (by name), dates (as TIMESTAMP) and byte arrays.
 */
class BasicColumnHandler extends SingleColumnHandler<Object> {
    private final Class<?> _type;
    private final int _sqlType;

    BasicColumnHandler(final Class<?> type, final int sqlType) {
        _type = type;
        _sqlType = sqlType;
    }

    public Integer getSqlTypeAsInteger() {
        return _sqlType;
    }

    public boolean canHandleType(final Class<?> type) {
        return _type.isAssignableFrom(type);
    }

    public void mapColumnValueToPreparedStatement(final Object value, final PreparedStatement statement,
        final int index) throws SQLException {
        if (value instanceof Enum) {
            statement.setString(index, ((Enum<?>) value).name());
        }
        else if (value instanceof ByteArrayWrapper) {
            statement.setBytes(index, ((ByteArrayWrapper) value).getBuffer());
        }
        else if (value instanceof Date) {
            statement.setTimestamp(index, new Timestamp(((Date) value).getTime()));
        }
        else {
            statement.setObject(index, value, _sqlType);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void loadProperty(final WProperty<Object> property, final ResultSet resultSet, final int index)
        throws SQLException {
        Object value;
        if (_type.isEnum()) {
            final String name = resultSet.getString(index);
            value = name == null ? null : Enum.valueOf((Class<Enum>) _type, name);
        }
        else if (_type == ByteArrayWrapper.class) {
            final byte[] bytes = resultSet.getBytes(index);
            value = bytes == null ? null : new ByteArrayWrapper(bytes);
        }
        else if (Date.class.isAssignableFrom(_type)) {
            final Timestamp timestamp = resultSet.getTimestamp(index);
            value = timestamp == null ? null : new Date(timestamp.getTime());
        }
        else {
            value = resultSet.getObject(index, _type);
        }
        property.set(value);
    }
}
