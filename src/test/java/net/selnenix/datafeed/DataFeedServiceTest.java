/*
 * Tests the data feed service: per-type event lists, insert, update and delete events sent to
 * registered listeners, filtered views, attached table models, saving to and deleting from the
 * database, and unique and grouping indexes that follow a feed. Two tests use the service from the
 * injector, held in _feeds. The lock test and the index test each build their own
 * DataFeedServiceImpl, so their feeds are kept apart from that one. Stock sets its uuid to its
 * symbol, so two stocks built with the same symbol share a uuid.
 */
package net.selnenix.datafeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ca.odell.glazedlists.EventList;
import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.RProperty;
import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.PropertyContextable;
import net.java.dev.properties.jdbc.CurrentSession;
import net.java.dev.properties.jdbc.handlers.TableCreator;
import net.model3.guice.DependencyInjector;
import net.selnenix.beanprops.QueryHelper;
import net.selnenix.swing.BeanTableModel;
import net.selnenix.swing.beanprops.form.FormBuilder;

public class DataFeedServiceTest {

    public static class Stock {
        public final RProperty<Long> id = new PropertyImpl<>();
        public final Property<String> uuid = new PropertyImpl<>();
        public final Property<String> symbol = new PropertyImpl<>();
        public final Property<String> sector = new PropertyImpl<>();
        public final Property<Double> price = new PropertyImpl<>();
        public Stock() { BeanContainer.bind(this); }
        Stock(final String symbol, final String sector, final double price) {
            this();
            uuid.set(symbol);
            this.symbol.set(symbol);
            this.sector.set(sector);
            this.price.set(price);
        }
    }

    /**
     * Passes null as the second argument; the index test shows that fetch() on this index then
     * returns every bean left in the feed, including one that bySector's price filter leaves out.
     */
    static class AllStocks extends GroupingIndex<Stock> {
        AllStocks(final DataFeedService feeds) {
            super(feeds, null);
        }
    }

    final DataFeedService _feeds = DependencyInjector.getInstance(DataFeedService.class);
    final List<String> _events = new ArrayList<>();
    /**
     * Counts calls on the simple adapter, which gets one call per event and is not told which bean
     * changed.
     */
    int _simpleEvents;
    // the service holds its listeners weakly
    List<Object> _listeners;

    /** N6: feed events reach the list, its filtered view, an attached table model and every listener. */
    @Test
    public void feedEventsReachListsAndListeners() {
        _feeds.fireBeanInserted(new Stock("LOST", "none", 1)); // no feed for the type yet: nothing happens
        _feeds.createDataFeed(Stock.class);
        final BeanTableModel<Stock> model = new BeanTableModel<>();
        // Each registration returns an object, and all of them are kept in _listeners so the
        // listeners stay reachable while the service holds them weakly.
        _listeners = Arrays.asList(_feeds.registerDataFeed(Stock.class, new DataFeedAdapter<Stock>() {
            public void beanAdded(Stock bean) { _events.add("added " + bean.symbol.get()); }
            public void beanChanged(Stock bean) { _events.add("changed " + bean.symbol.get()); }
            public void beanRemoved(Stock bean) { _events.add("removed " + bean.symbol.get()); }
        }), _feeds.registerDataFeed(Stock.class, new SimpleDataFeedAdapter<Stock>() {
            public void dataFeedEvent() { _simpleEvents++; }
        }), _feeds.attachTableModelToDataFeed(Stock.class, model));
        // Only stocks under 10 pass: acme enters at 5 and leaves when its price becomes 50, and
        // bolt at 20 never enters, so the view ends empty.
        final EventList<Stock> cheap = _feeds.filteredFeed(Stock.class, stock -> stock.price.get() < 10);

        final Stock acme = new Stock("ACME", "tech", 5), bolt = new Stock("BOLT", "tech", 20);
        // Insert acme, insert bolt, update acme and delete bolt are the four events each listener
        // and view receives, in that order.
        _feeds.fireBeanInserted(acme);
        _feeds.fireBeanInserted(bolt);
        acme.price.set(50.0);
        _feeds.fireBeanUpdated(acme);
        _feeds.fireBeanDeleted(bolt);
        assertEquals(Arrays.asList("added ACME", "added BOLT", "changed ACME", "removed BOLT"), _events);
        assertEquals(5, _simpleEvents); // the current list on registering, then four events
        // After bolt's delete the feed holds acme alone.
        assertEquals(Arrays.asList(acme), _feeds.getDataFeed(Stock.class));
        assertTrue(cheap.isEmpty());
        // The attached table model follows the feed: one row, which is the same acme instance.
        assertEquals(1, model.getRowCount());
        assertSame(acme, model.getRow(0));
    }

    /** A delete waits for another writer that holds the feed's write lock, as inserts and updates do. */
    @Test
    public void deleteWaitsForTheWriteLock() throws Exception {
        final DataFeedService feeds = new DataFeedServiceImpl();
        feeds.createDataFeed(Stock.class);
        final Stock acme = new Stock("ACME", "tech", 5);
        feeds.fireBeanInserted(acme);
        final EventList<Stock> feed = feeds.getDataFeed(Stock.class);
        // The delete runs on a second thread while this thread holds the feed's write lock.
        final Thread deleter = new Thread(() -> feeds.fireBeanDeleted(acme));
        feed.getReadWriteLock().writeLock().lock();
        try {
            // The loop waits until the deleter is parked on the lock; had the delete gone ahead
            // without the lock, the check below would see an empty list.
            deleter.start();
            while (deleter.isAlive() && deleter.getState() != Thread.State.WAITING) Thread.yield();
            // While the lock is held, acme is still in the feed.
            assertEquals(Arrays.asList(acme), feed);
        } finally {
            // The lock is released in finally, so even if the check fails the deleter can finish
            // and the join below returns.
            feed.getReadWriteLock().writeLock().unlock();
        }
        deleter.join();
        assertTrue(feed.isEmpty());
    }

    /** N6: save inserts, then updates; the form committer saves the form's bean; delete removes the row. */
    @Test
    public void savesFormBeansAndDeletes() {
        System.setProperty("orm.url", "jdbc:h2:mem:data-feed-" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
        new TableCreator(Stock.class).createTable();
        if (CurrentSession.get(false) != null) CurrentSession.get().close(); // left bound by another test
        final Stock acme = new Stock("ACME", "tech", 5);
        // The committer saves the bean behind the form, which inserts a row; the later save then
        // updates that row, so the count stays at one and the price reads 7.
        new DataFeedFormCommitter<Stock>().formCommitted(new FormBuilder<Stock>(acme));
        acme.price.set(7.0);
        _feeds.save(acme);
        assertEquals(7.0, QueryHelper.queryForDouble("select price from Stock where symbol = ?", "ACME"), 0);
        assertEquals(1.0, QueryHelper.queryForDouble("select count(*) from Stock"), 0);
        _feeds.delete(acme);
        assertEquals(0.0, QueryHelper.queryForDouble("select count(*) from Stock"), 0);
        // Closes whatever session the saves and queries left bound on this thread.
        CurrentSession.get().close();
    }

    /** N7: unique and grouping indexes follow the feed: new keys, moves between groups, filtering, deletes. */
    @Test
    public void indexesFollowTheFeed() {
        final DataFeedService feeds = new DataFeedServiceImpl();
        feeds.createDataFeed(Stock.class);
        final Stock acme = new Stock("ACME", "tech", 5), bolt = new Stock("BOLT", "tech", 3), corn = new Stock("CORN", "food", 4);
        // acme enters the feed before any index exists, yet it is found in the "tech" group below,
        // so a new index picks up beans already in the feed as well as later ones.
        feeds.fireBeanInserted(acme);
        final Stock prototype = new Stock();
        // The prototype bean only names the property to key on; each symbol maps to one bean.
        final UniqueIndex<Stock> bySymbol = new UniqueIndex<>(feeds, prototype.symbol);
        // Groups by sector, admits only stocks under 100, and sorts each group by price, so "tech"
        // holds bolt at 3 before acme at 5.
        final GroupingIndex<Stock> bySector = new GroupingIndex<>(feeds, stock -> stock.price.get() < 100,
            new PropertyContextable[] { prototype.price }, new PropertyContextable[] { prototype.sector });
        final AllStocks all = new AllStocks(feeds);
        feeds.fireBeanInserted(bolt);
        feeds.fireBeanInserted(corn);
        assertSame(bolt, bySymbol.fetch("BOLT"));
        assertNull(bySymbol.fetch("NONE"));
        assertEquals(Arrays.asList(bolt, acme), new ArrayList<>(bySector.fetch("tech")));
        // bolt at 6 is now dearer than acme at 5, so the two swap places.
        bolt.price.set(6.0); // a changed sort value takes its sorted place in the same group
        feeds.fireBeanUpdated(bolt);
        assertEquals(Arrays.asList(acme, bolt), new ArrayList<>(bySector.fetch("tech")));

        // acme changes both key and group: its symbol becomes ACM and its sector food. corn then
        // rises to 500, past the filter, and bolt is deleted.
        acme.symbol.set("ACM");
        acme.sector.set("food");
        feeds.fireBeanUpdated(acme);
        corn.price.set(500.0);
        feeds.fireBeanUpdated(corn);
        feeds.fireBeanDeleted(bolt);
        assertNull(bySymbol.fetch("ACME"));
        // Fetching with the bean itself finds acme under its new symbol, while its old key gives
        // nothing.
        assertSame(acme, bySymbol.fetch(acme));
        assertNull(bySymbol.fetch("BOLT"));
        assertTrue(bySector.fetch("tech").isEmpty());
        // Fetching with corn gives corn's group, "food"; that group holds acme alone, because
        // corn's price of 500 keeps it out.
        assertEquals(Arrays.asList(acme), new ArrayList<>(bySector.fetch(corn)));
        // The unfiltered index still lists corn, next to acme, the only other bean left.
        assertEquals(Arrays.asList(acme, corn), new ArrayList<>(all.fetch()));

        // a bean that took another's key keeps it when the other is deleted or changes its key
        final Stock corn2 = new Stock("CORN", "food", 2), acme2 = new Stock("ACM", "tech", 2);
        // corn2 takes "CORN" and acme2 takes "ACM" while corn and acme still hold those keys.
        feeds.fireBeanInserted(corn2);
        feeds.fireBeanInserted(acme2);
        feeds.fireBeanDeleted(corn);
        acme.symbol.set("ACME");
        feeds.fireBeanUpdated(acme);
        assertSame(corn2, bySymbol.fetch("CORN"));
        assertSame(acme2, bySymbol.fetch("ACM"));
        // acme was sorted into its group at 5 and is deleted at 1; the "food" group still drops
        // it, leaving only corn2, since corn at 500 never joined.
        acme.price.set(1.0); // a bean deleted after its sort value changed leaves its group
        feeds.fireBeanDeleted(acme);
        assertEquals(Arrays.asList(corn2), new ArrayList<>(bySector.fetch("food")));
    }
}
