/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.jdbc.handlers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.java.dev.properties.WProperty;

/**
 * Maps the property types it can handle to one column. An application registers its own with
 * SessionConfiguration.addColumnHandler; they are asked before the built-in ones.
 */
public abstract class SingleColumnHandler<T> {

    /**
     * The column's java.sql.Types code.
     */
    public abstract Integer getSqlTypeAsInteger();

    /**
     * When true, a null value is written as SQL NULL here and never reaches
     * mapColumnValueToPreparedStatement.
     */
    protected boolean autoHandleNulls() {
        return true;
    }

    public abstract void mapColumnValueToPreparedStatement(T value, PreparedStatement statement, int index)
        throws SQLException;

    public abstract boolean canHandleType(Class<?> type);

    /**
     * Sets the property from the column at index of the current row.
     */
    public abstract void loadProperty(WProperty<T> property, ResultSet resultSet, int index) throws SQLException;

    /**
     * Writes value as the statement's parameter at index.
     */
    public final void writeColumn(final T value, final PreparedStatement statement, final int index)
        throws SQLException {
        if (value == null && autoHandleNulls()) {
            statement.setNull(index, getSqlTypeAsInteger());
        }
        else {
            mapColumnValueToPreparedStatement(value, statement, index);
        }
    }
}
