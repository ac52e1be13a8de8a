/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.jdbc.handlers;

/**
 * A table creator that drops its own table; dropping a table that is absent is no error.
 */
public interface TableDropper {

    void dropTable();
}
