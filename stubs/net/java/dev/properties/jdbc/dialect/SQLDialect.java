/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.jdbc.dialect;

/**
 * The SQL the ORM sends that differs between databases; this one suits H2, PostgreSQL and MySQL.
 */
public class SQLDialect {

    public boolean supportsIfExistsOnDropTable() {
        return true;
    }

    public String getDropTableSql(final String table, final boolean ifExists) {
        return "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + table;
    }
}
