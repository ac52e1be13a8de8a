/*
 * Runs the ORM helpers against a fresh in-memory H2 database, storing Task rows that point at an
 * Owner. The first session inserts one task through the ORM and one row through raw SQL, then
 * commits and closes. A second session reads both rows back, with the ORM-inserted task expected
 * at index 0 and the raw row at index 1. It then fills every task's owner with one eager load and
 * deletes the Owner table's rows, so the owner checks that follow can only pass from memory.
 */
package net.selnenix.beanprops.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.RProperty;
import net.java.dev.properties.WProperty;
import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.jdbc.CurrentSession;
import net.java.dev.properties.jdbc.Session;
import net.java.dev.properties.jdbc.SessionConfiguration;
import net.java.dev.properties.jdbc.handlers.TableCreator;
import net.model3.lang.TimeDuration;
import net.selnenix.beanprops.QueryHelper;

public class OrmHelpersTest {

    /**
     * Owner's id is read-only, so only the ORM fills it, on insert; the constructor binds the bean
     * so the container knows its property fields, as every bean class in these tests does.
     */
    public static class Owner {
        public final RProperty<Long> id = new PropertyImpl<>();
        public final Property<String> name = new PropertyImpl<>();
        public Owner() { BeanContainer.bind(this); }
    }

    public static class Task {
        public final RProperty<Long> id = new PropertyImpl<>();
        public final Property<TimeDuration> duration = new PropertyImpl<>();
        public final Property<Locale> locale = new PropertyImpl<>();
        /**
         * A reference to another bean, stored as the owner's key in the Task table and resolved
         * again on load.
         */
        public final Property<Owner> owner = new PropertyImpl<>();
        public Task() { BeanContainer.bind(this); }
    }

    /** A column handler that is also the application's string converter for its type. */
    static final AbstractConverterHandler<Locale> LOCALES = new AbstractConverterHandler<Locale>() {
        public Integer getSqlTypeAsInteger() { return Types.VARCHAR; }
        public void mapColumnValueToPreparedStatement(Locale value, PreparedStatement statement, int index)
            throws SQLException { statement.setString(index, valueToString(value)); }
        public boolean canHandleType(Class<?> type) { return type == Locale.class; }
        public void loadProperty(WProperty<Locale> property, ResultSet row, int index) throws SQLException {
            property.set(stringToValue(Locale.class, row.getString(index)));
        }
        public Locale stringToValue(Class<?> type, String text) { return Locale.forLanguageTag(text); }
        public String valueToString(Locale value) { return value.toLanguageTag(); }
    };

    static {
        // Both handlers are registered once, when the class loads, so they are known before
        // TableCreator builds the Task table and before any Task row is bound or loaded.
        SessionConfiguration.addColumnHandler(new TimeDurationAsStringHandler());
        SessionConfiguration.addColumnHandler(LOCALES);
    }

    /** N2: custom columns round-trip, lazy references load in one select, ad-hoc SQL runs in the session. */
    @Test
    public void helpersWorkInTheCurrentSession() {
        // A new database name for each run keeps other tests' tables out, and DB_CLOSE_DELAY=-1
        // keeps the in-memory database alive after its last connection closes, which the second
        // session below needs.
        System.setProperty("orm.url", "jdbc:h2:mem:data-orm-" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
        new TableCreator(Owner.class).createTable();
        // The session that is closed here was opened before orm.url pointed at this test's
        // database.
        if (CurrentSession.get(false) != null) CurrentSession.get().close(); // left bound by another test
        new TableCreator(Task.class).createTable();
        Session session = CurrentSession.get();
        final Owner owner = new Owner();
        // The owner is inserted first so it has an id when the task and the raw row reference it.
        session.insert(owner);
        final Task task = new Task();
        task.duration.set(new TimeDuration("15 minutes"));
        task.locale.set(Locale.CANADA_FRENCH);
        task.owner.set(owner);
        session.insert(task);
        // an unreadable duration in the table loads as null
        QueryHelper.executeUpdateQuery("insert into Task (duration, locale, owner) values (?, ?, ?)", "soon", "de", owner.id.get());
        // Commit before close, so the second session sees both task rows.
        session.commit();
        session.close();

        session = CurrentSession.get();
        final List<Task> tasks = session.selectAll(Task.class);
        // Index 0 is the ORM-inserted task: its duration comes back equal through the TimeDuration
        // handler, while the raw "soon" row at index 1 loads a null duration.
        assertEquals(new TimeDuration("15 minutes"), tasks.get(0).duration.get());
        assertNull(tasks.get(1).duration.get());
        assertEquals(Locale.CANADA_FRENCH, tasks.get(0).locale.get());
        // Both conversion checks go through the handler's inherited canConvertType, which accepts
        // Locale and rejects String.
        assertTrue(LOCALES.canConvertType(Locale.class));
        assertFalse(LOCALES.canConvertType(String.class));

        // The whole list is passed together with one task's owner property, which marks the
        // property to fill on every task; per the test's comment, all owners come back in one
        // select.
        OrmHelper.eagerlyLoadProperty(tasks, tasks.get(0).owner);
        QueryHelper.executeUpdateQuery("delete from Owner");
        // A count of zero confirms the rows are gone, so the owners read below were already in
        // memory.
        assertEquals(0.0, QueryHelper.queryForDouble("select count(*) from Owner where id = ?", owner.id.get()), 0);
        // both owners came with the one select before the rows went
        assertSame(tasks.get(0).owner.get(), tasks.get(1).owner.get());
        // The raw row was written with the same owner id, so both tasks share one loaded Owner
        // instance, and it still carries that id.
        assertEquals(owner.id.get(), tasks.get(1).owner.get().id.get());
        session.close();
    }
}
