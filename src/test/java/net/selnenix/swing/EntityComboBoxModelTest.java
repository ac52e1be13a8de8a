/*
 * Tests EntityComboBoxModel as the model of a combo box. When nullable is set, index 0 holds a
 * null entry and the entities follow it. Entities come from a live EventList in the first test and
 * from a data feed in the second, and the model tracks later changes to either. The second test
 * also checks that the model's change events and its add and remove methods use combo indexes,
 * which count the null entry.
 */
package net.selnenix.swing;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.*;

import javax.swing.JComboBox;
import javax.swing.event.*;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import net.model3.guice.DependencyInjector;
import net.selnenix.datafeed.DataFeedService;

import org.junit.Test;

public class EntityComboBoxModelTest {

    public static class Tag {
        /**
         * The name is mutable and shown through toString, so a rename changes what the combo shows
         * for the same Tag instance.
         */
        String _name;
        Tag(String name) { _name = name; }
        @Override public String toString() { return _name; }
    }

    /**
     * Renders every model entry as one list string, index 0 included.
     */
    static String items(EntityComboBoxModel<?> m) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < m.getSize(); i++) {
            items.add(m.getElementAt(i));
        }
        return items.toString();
    }

    @Test
    public void comboShowsSortedNullableEntitiesThatFollowTheirList() {
        EventList<String> list = new BasicEventList<>();
        list.addAll(asList("pear", "apple"));
        EntityComboBoxModel<String> m = new EntityComboBoxModel<>();
        // The null entry sits at index 0 and shows the text given next; the second test sets none,
        // so its null entry prints as empty.
        m.setNullable(true);
        m.setNullText("none");
        m.setLiveItems(list);
        JComboBox<?> combo = new JComboBox<>(m);
        // The list holds [pear, apple], but the combo starts with apple before pear.
        assertEquals("[none, apple, pear]", items(m));
        list.add("fig");
        list.set(0, "plum");
        list.remove("apple");
        // The list becomes [plum, fig] after the add, the replace and the remove, and the combo
        // shows that same order after the null entry.
        assertEquals("[none, plum, fig]", items(m));
        // Combo index 2 is fig, the second entity after the null entry.
        combo.setSelectedIndex(2);
        assertEquals("fig", m.getSelectedEntity());
        // an entity the model does not hold clears the selection
        m.setSelectedEntity("kiwi");
        assertNull(m.getSelectedEntity());
        // With the selection cleared, the combo shows the null entry's text.
        assertEquals("none", combo.getSelectedItem());
        // so does text typed into the editable combo that no entity shows
        combo.setSelectedIndex(2);
        combo.setEditable(true);
        combo.setSelectedItem("kiwi");
        assertNull(m.getSelectedEntity());
    }

    @Test
    public void feedChangesAndInsertsUseComboIndexes() {
        DataFeedService feed = DependencyInjector.getInstance(DataFeedService.class);
        feed.createDataFeed(Tag.class);
        Tag a = new Tag("a"), b = new Tag("b");
        feed.getDataFeed(Tag.class).add(a);
        // a is in the feed before registration and b arrives by an insert event; both show up.
        EntityComboBoxModel<Tag> m = EntityComboBoxModel.create();
        m.setNullable(true);
        m.registerDataFeed(Tag.class);
        feed.fireBeanInserted(b);
        assertEquals("[, a, b]", items(m));
        List<ListDataEvent> events = new ArrayList<>();
        m.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {}
            public void intervalRemoved(ListDataEvent e) {}
            public void contentsChanged(ListDataEvent e) { events.add(e); }
        });
        // b is renamed and announced through the feed, while a's change is fired on the model
        // directly.
        b._name = "c";
        feed.fireBeanUpdated(b);
        m.fireItemChanged(a);
        assertEquals("[, a, c]", items(m));
        assertSame(m, events.get(0).getSource());
        // b sits at combo index 2 and a at 1, which are their list positions plus one for the null
        // entry.
        assertEquals(asList(2, 1), asList(events.get(0).getIndex0(), events.get(1).getIndex0()));
        // Index 1 here is right after the null entry; z is removed again at the same index.
        m.addEntityAt(new Tag("z"), 1);
        assertEquals("z", m.getEntityAt(1).toString());
        m.removeEntityAt(1);
        // A delete event takes a out, leaving the null entry and c.
        feed.fireBeanDeleted(a);
        assertEquals("[, c]", items(m));
    }
}
