/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * SQL text with positional ? arguments, run on a given connection or else on the current
 * session's.
 */
abstract class Query {
    private final String _sql;
    private Object[] _arguments = {};
    Connection _connection;

    Query(final String sql) {
        _sql = sql;
    }

    public void setArguments(final Object... arguments) {
        _arguments = arguments == null ? new Object[0] : arguments;
    }

    PreparedStatement prepare() throws SQLException {
        final Connection connection = _connection != null ? _connection : CurrentSession.get().getConnection();
        final PreparedStatement statement = connection.prepareStatement(_sql);
        for (int i = 0; i < _arguments.length; i++) {
            statement.setObject(i + 1, _arguments[i]);
        }
        return statement;
    }

    IllegalStateException failure(final SQLException e) {
        return new IllegalStateException("cannot run " + _sql, e);
    }
}
