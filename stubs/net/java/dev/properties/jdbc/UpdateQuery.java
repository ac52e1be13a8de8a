/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * An SQL statement that changes rows or the schema.
 */
public class UpdateQuery extends Query {

    public UpdateQuery(final String sql) {
        super(sql);
    }

    public void setConnection(final Connection connection) {
        _connection = connection;
    }

    public void execute() {
        try (PreparedStatement statement = prepare()) {
            statement.executeUpdate();
        }
        catch (SQLException e) {
            throw failure(e);
        }
    }
}
