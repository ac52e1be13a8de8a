/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A query whose first row processRow turns into the result.
 */
public abstract class SelectQuery<T> extends Query {
    private PreparedStatement _statement;

    public SelectQuery(final String sql) {
        super(sql);
    }

    protected abstract T processRow(ResultSet resultSet) throws SQLException;

    /**
     * Runs the query: processRow of the first row, or null when there is none.
     */
    public T getResult() {
        close();
        try {
            _statement = prepare();
            final ResultSet resultSet = _statement.executeQuery();
            return resultSet.next() ? processRow(resultSet) : null;
        }
        catch (SQLException e) {
            throw failure(e);
        }
    }

    /**
     * Releases the statement and its result set.
     */
    public void close() {
        if (_statement != null) {
            try {
                _statement.close();
            }
            catch (SQLException e) {
                throw failure(e);
            }
            _statement = null;
        }
    }
}
