/*
 * Command-line tool that rebuilds the database from the injected session configuration: it drops
 * every known table, creates them again, runs the statements in the create_database.sql resource,
 * then records the expected schema version. Each statement goes through the one injected
 * connection, which is committed at the end, rolled back on failure and closed in every case.
 */
package net.selnenix.beanprops.orm;

import com.google.inject.Inject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.java.dev.properties.jdbc.SessionConfiguration;
import net.java.dev.properties.jdbc.UpdateQuery;
import net.java.dev.properties.jdbc.dialect.SQLDialect;
import net.java.dev.properties.jdbc.handlers.TableCreator;
import net.java.dev.properties.jdbc.handlers.TableDropper;
import net.model3.collections.ListX;
import net.model3.io.IOHelper;
import net.model3.jdbc.JdbcHelper;
import net.model3.lang.ClassX;
import net.model3.lang.ExceptionPropagator;
import net.model3.lang.StringX;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.model3.util.StringJoiner;
import net.selnenix.tx.CommandLineToolAdapter;
import net.selnenix.tx.ToolRunner;

public class CreateDatabase extends CommandLineToolAdapter {
    private static final Logger logger = LoggerHelper.getLogger();
    @Inject
    private SchemaVersion _schemaVersion;
    @Inject
    private SessionConfiguration _sessionConfiguration;
    @Inject
    private Connection _connection;

    public static void main(String[] args) throws Exception {
        // The args are not passed on; ToolRunner.start is called with none.
        ToolRunner.start( );
    }

    /**
     * All steps share one connection, so a failure anywhere reaches the catch below and rolls back
     * work not yet committed; since the connection is always closed, run can be called only once
     * per instance.
     */
    public void run() {
        try {
            final Map<String, TableCreator> tableCreators = _sessionConfiguration.getTableCreators();
            // Both passes iterate this one snapshot of the keys, so drops and creates see the same
            // table names in the same order.
            final List<String> tableNames = ListX.create(tableCreators.keySet());

            // we'll do all the drop operations before any create operations
            for (String tableName : tableNames) {
                final TableCreator tableCreator = tableCreators.get(tableName);
                // A creator that can drop itself does so; any other creator gets a dialect-built
                // drop statement, with IF EXISTS when the dialect supports it.
                if ( tableCreator instanceof TableDropper ) {
                    ( (TableDropper) tableCreator).dropTable();
                }
                else if ( tableCreator != null) {
                    try {
                        final SQLDialect sqlDialect = _sessionConfiguration.getSqlDialect();
                        final String dropTableSql = sqlDialect.getDropTableSql(
                            tableCreator.getTableName(), sqlDialect.supportsIfExistsOnDropTable() );
                        executeUpdateQuery( dropTableSql);
                    }
                    catch ( Exception e) {
                        // drop failures are ignored
                    }
                }
            }

            for (final String tableName : tableNames) {
                final TableCreator tableCreator = tableCreators.get(tableName);
                if ( tableCreator != null) {
                    tableCreators.get( tableName ).createTable();
                }
                else {
                    // A key mapped to null is skipped with a warning instead of stopping the
                    // build.
                    logger.warn("unable to create table {}.  No table creator found", tableName);
                }
            }

            // Script statements run after every table exists, so they may refer to any created
            // table.
            final List<String> sqlStatements = getSqlStatementsFromScriptFile("create_database.sql");
            for( final String sql : sqlStatements ) {
                executeUpdateQuery( sql );
            }

            // Records the expected version in system_values, which the script's statements run
            // beforehand.
            executeUpdateQuery(
                "insert into system_values (name, value) values( 'schema_version', '"
                    +_schemaVersion.getExpectedVersion()+"' )"
            );

            // With auto-commit on, each statement was already committed, so commit is called only
            // when auto-commit is off.
            if ( !_connection.getAutoCommit() ) {
                _connection.commit();
            }
        }
        catch ( Exception e) {
            logger.error(e);
            try {
                _connection.rollback();
            }
            catch ( Exception ee ) {
                logger.error("error performaing rollback", ee);
            }
            // The failure is rethrown wrapped after rollback, so callers still see that the run
            // failed.
            throw ExceptionPropagator.wrap( e );
        }
        finally {
            JdbcHelper.close(_connection);
        }

    }

    /**
     * Unlike QueryHelper, sets the tool's own connection so every statement joins the same commit
     * or rollback.
     */
    void executeUpdateQuery( final String sql, Object... arguments) {
        final UpdateQuery updateQuery = new UpdateQuery(sql);
        updateQuery.setConnection(_connection);
        updateQuery.setArguments(arguments);
        updateQuery.execute();
    }

    /**
     * Skips blank lines and lines starting with "#" and ends a statement at a line whose trimmed
     * text ends with ";": lines "create table a (", "# note", "id int);" give one statement
     * "create table a (\nid int);". Lines after the last semicolon are not returned, and a "#"
     * after leading spaces is kept.
     */
    static List<String> getSqlStatementsFromScriptFile(final String statementSource) {
        final List<String> lines = IOHelper.readLines(ClassX.getResourceAsStream(statementSource));
        final List<String> sqlStatements = new ArrayList<String>();
        List<String> currentStatementLines = ListX.create();
        for (final String line : lines) {
            if ( line.startsWith("#") || StringX.isBlank(line) ) {
                continue;
            }
            currentStatementLines.add(line);
            if ( line.trim().endsWith(";") ) {
                sqlStatements.add(new StringJoiner(currentStatementLines,"\n").toString());
                currentStatementLines = ListX.create();
            }
        }
        return sqlStatements;
    }

}
