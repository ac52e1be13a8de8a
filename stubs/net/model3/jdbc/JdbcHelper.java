/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * JDBC helpers.
 */
public class JdbcHelper {

    /** Closes the connection, if any, ignoring a failure (for finally blocks). */
    public static void close(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        }
        catch (SQLException e) {
            // nothing more can be done with a connection that fails to close
        }
    }
}
