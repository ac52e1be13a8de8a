/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.java.dev.properties.WProperty;
import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.events.OnGetListener;
import net.java.dev.properties.jdbc.handlers.SingleColumnHandler;

/**
 * A bean-valued property, stored as the referenced bean's id. Read from a row, it gets a
 * LazyLoader that loads the bean on first read.
 */
class ReferenceHandler extends SingleColumnHandler<Object> {
    private final Class<?> _type;
    private final IPropertyContext _id;
    private final SingleColumnHandler<Object> _idHandler;

    ReferenceHandler(final Class<?> type) {
        _type = type;
        _id = SessionConfiguration.getIdProperty(type);
        _idHandler = SessionConfiguration.getHandler(_id);
    }

    public Integer getSqlTypeAsInteger() {
        return _idHandler.getSqlTypeAsInteger();
    }

    public boolean canHandleType(final Class<?> type) {
        return type == _type;
    }

    public void mapColumnValueToPreparedStatement(final Object bean, final PreparedStatement statement,
        final int index) throws SQLException {
        final Object key = _id.getValue(bean);
        if (key == null) {
            throw new IllegalStateException("the referenced " + _type.getName() + " is not saved yet");
        }
        _idHandler.writeColumn(key, statement, index);
    }

    public void loadProperty(final WProperty<Object> property, final ResultSet resultSet, final int index)
        throws SQLException {
        final Object key = resultSet.getObject(index);
        if (key == null) {
            property.set(null);
        }
        else if (property instanceof OnGetListener) {
            ((OnGetListener) property).setOnGet(new LazyLoader(_type, key));
        }
        else {
            property.set(CurrentSession.get().load(_type, key));
        }
    }
}
