/*
 * Runs one-off JDBC statements through SelectQuery and UpdateQuery without the caller building
 * query objects, passing varargs arguments straight through.
 */
package net.selnenix.beanprops;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.java.dev.properties.jdbc.SelectQuery;
import net.java.dev.properties.jdbc.UpdateQuery;

public class QueryHelper {

    public static Double queryForDouble(final String sql, Object ... arguments) {
        final SelectQuery<Double> query = new SelectQuery<Double>(sql) {
            // Reads column 1 as a double; by JDBC rules an SQL NULL comes back as 0.0, not null.
            protected Double processRow(final ResultSet resultSet) throws SQLException {
                return resultSet.getDouble(1);
            }
        };
        query.setArguments(arguments);
        try {
            return query.getResult();
        } finally {
            query.close();
        }
    }

    public static void executeUpdateQuery( final String sql, Object... arguments) {
        final UpdateQuery updateQuery = new UpdateQuery(sql);
        updateQuery.setArguments(arguments);
        updateQuery.execute();
    }

}
