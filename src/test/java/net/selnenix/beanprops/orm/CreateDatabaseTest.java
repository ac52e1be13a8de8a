/*
 * Runs CreateDatabase's main in a separate JVM against an H2 database in a temporary folder, then
 * checks its exit code and the resulting tables. It also checks how the SQL script is split into
 * statements. Item's class name is passed to the child as orm.beans, so the child creates an Item
 * table.
 */
package net.selnenix.beanprops.orm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.RProperty;
import net.java.dev.properties.container.BeanContainer;

public class CreateDatabaseTest {
    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so each run starts with
     * no database file.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    public static class Item {
        public final RProperty<Long> id = new PropertyImpl<>();
        public final Property<String> name = new PropertyImpl<>();
        public Item() { BeanContainer.bind(this); }
    }

    /** P1 as its user starts it, in a JVM of its own; a rerun drops the tables before creating them. */
    @Test
    public void mainCreatesTheDatabaseAndExitsWithItsOutcome() throws Exception {
        // The database file "app" sits in the temporary folder and is created on the first
        // connection.
        final String url = "jdbc:h2:" + _folder.getRoot() + "/app;NON_KEYWORDS=VALUE";
        assertEquals(0, runMain(url));
        try (Connection connection = DriverManager.getConnection(url)) {
            // A row is inserted between the runs, so the second run's count of 0 shows that the
            // table was dropped and created again.
            connection.createStatement().execute("insert into Item (name) values ('old')");
        }
        assertEquals(0, runMain(url));
        try (Connection connection = DriverManager.getConnection(url)) {
            assertEquals("0", first(connection, "select count(*) from Item"));
            assertEquals("unspecified", first(connection, "select value from system_values where name = 'schema_version'"));
        }
        // without NON_KEYWORDS=VALUE, H2 refuses the script's column "value"
        assertEquals(1, runMain("jdbc:h2:" + _folder.getRoot() + "/plain"));
    }

    /** Comment and blank lines are skipped; a statement runs over lines up to the one ending in ";". */
    @Test
    public void scriptIsSplitIntoStatements() {
        // The expected list keeps each statement's semicolon and the line breaks inside a
        // multi-line statement as "\n".
        assertEquals(Arrays.asList("drop table if exists system_values;", "create table system_values (\n"
            + "    name varchar(255) not null primary key,\n    value varchar(4000)\n);"),
            CreateDatabase.getSqlStatementsFromScriptFile("create_database.sql"));
    }

    private static int runMain(final String url) throws Exception {
        // The child uses the same Java installation and class path as the test, so it can load
        // Item and CreateDatabase.
        final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // stderr is merged into stdout and both are discarded, so the child cannot block on a full
        // pipe. waitFor returns the child's exit code.
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "-Dorm.url=" + url,
            "-Dorm.beans=" + Item.class.getName(), CreateDatabase.class.getName())
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }

    private static String first(final Connection connection, final String sql) throws Exception {
        // Column 1 of the first row is read, and each query used here returns one row.
        final ResultSet row = connection.createStatement().executeQuery(sql);
        row.next();
        return row.getString(1);
    }
}
