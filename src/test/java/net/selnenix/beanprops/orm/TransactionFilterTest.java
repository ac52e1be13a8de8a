/*
 * Checks that TransactionFilter gives each request its own session and leaves none bound
 * afterwards, using a fresh H2 database. The filter is called directly with null request and
 * response, and each filter chain is a lambda. The first chain inserts a row and returns normally.
 * The second inserts a row and then throws. A final session then sees only the committed row.
 */
package net.selnenix.beanprops.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.servlet.Filter;
import javax.servlet.ServletException;

import org.junit.Test;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.RProperty;
import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.jdbc.CurrentSession;
import net.java.dev.properties.jdbc.Session;
import net.java.dev.properties.jdbc.handlers.TableCreator;

public class TransactionFilterTest {

    public static class Visit {
        public final RProperty<Long> id = new PropertyImpl<>();
        public final Property<String> page = new PropertyImpl<>();
        public Visit() { BeanContainer.bind(this); }
        /**
         * Package-private convenience constructor; it runs the binding constructor first, so page
         * is bound before it is set.
         */
        Visit(final String page) { this(); this.page.set(page); }
    }

    /** N1: each request commits on success, rolls back on failure, and closes its session. */
    @Test
    public void requestsCommitOrRollBack() throws Exception {
        System.setProperty("orm.url", "jdbc:h2:mem:data-tx-" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
        new TableCreator(Visit.class).createTable();
        final Filter filter = new TransactionFilter();
        // A session opened before any request, standing for one left bound on the thread; the
        // filter must neither reuse it nor leave it open.
        final Session lingering = CurrentSession.get();
        filter.doFilter(null, null, (request, response) -> {
            assertNotSame(lingering, CurrentSession.get());
            CurrentSession.get().insert(new Visit("home"));
        });
        // After a successful request the earlier session's connection is closed.
        assertTrue(lingering.getConnection().isClosed());
        // Passing false looks up the bound session without opening one, so null here means nothing
        // is bound.
        assertNull(CurrentSession.get(false));
        try {
            filter.doFilter(null, null, (request, response) -> {
                CurrentSession.get().insert(new Visit("broken"));
                // The chain's unchecked exception must reach the caller as a ServletException
                // whose root cause is this exception.
                throw new IllegalStateException("request failed");
            });
            fail();
        }
        catch (ServletException e) {
            assertEquals("request failed", e.getRootCause().getMessage());
        }
        // A failed request also leaves no session bound.
        assertNull(CurrentSession.get(false));
        final Session session = CurrentSession.get();
        // Only "home" is stored, a count of one: the "broken" insert was rolled back with its
        // request.
        assertEquals("home", session.selectAll(Visit.class).get(0).page.get());
        assertEquals(1, session.selectAll(Visit.class).size());
        session.close();
    }
}
