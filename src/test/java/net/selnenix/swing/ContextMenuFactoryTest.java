/*
 * Registers three context menu items on the injected factory, then opens menus by right-clicking
 * rows of a SmartTable of Parcels. Track appears for every parcel, Return only for a parcel
 * labeled "lost", and Copy, being for Strings, never appears. shown() and titles() read the popup
 * that is open at that moment through the MenuSelectionManager. The test clears the selected path
 * before disposing the frame, so no menu stays open.
 */
package net.selnenix.swing;

import static java.awt.event.MouseEvent.*;
import static java.util.Arrays.asList;
import static net.selnenix.swing.MiscUi.*;
import static org.junit.Assert.*;

import java.awt.*;
import java.util.*;
import java.util.List;

import javax.swing.*;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.container.BeanContainer;
import net.model3.guice.DependencyInjector;
import net.selnenix.swing.ContextMenuFactory.ContextMenuEvent;
import net.selnenix.swing.ContextMenuFactory.ContextMenuItem;

import org.junit.Test;

public class ContextMenuFactoryTest {

    public static class Parcel {
        public final Property<String> label = new PropertyImpl<>();
        public Parcel() { BeanContainer.bind(this); }
    }

    static JPopupMenu shown() {
        // Takes the first element of the menu selection path as the open popup, so each call needs
        // a menu to be open.
        return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    }

    /**
     * Lists the popup's item titles in menu order, with each child taken as a JMenuItem.
     */
    static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Component c : shown().getComponents()) {
            titles.add(((JMenuItem) c).getText());
        }
        return titles;
    }

    @Test
    public void rightClickOnARowShowsTheItemsForItsBean() throws Exception {
        List<ContextMenuEvent> events = new ArrayList<>();
        ContextMenuFactory factory = DependencyInjector.getInstance(ContextMenuFactory.class);
        // Built with only a title, this item is offered for any parcel, including the unlabeled
        // one in row 0.
        factory.add(new ContextMenuItem<Parcel>("Track") {
            public void performAction(ContextMenuEvent e, Parcel parcel) { events.add(e); }
        });
        factory.add(new ContextMenuItem<Parcel>(Parcel.class, "Return") {
            // Return appears only when this check accepts the bean, which here means only the
            // parcel labeled "lost".
            public boolean canHandleInstance(Parcel parcel) { return "lost".equals(parcel.label.get()); }
            public void performAction(ContextMenuEvent e, Parcel parcel) { events.add(e); }
        });
        // an item for another type stays out of a parcel's menu
        factory.add(new ContextMenuItem<String>(String.class, "Copy") {
            public void performAction(ContextMenuEvent e, String s) { events.add(e); }
        });
        List<Parcel> parcels = asList(new Parcel(), new Parcel());
        // Row 0 keeps a null label and row 1 is "lost", so the two rows get different menus.
        parcels.get(1).label.set("lost");
        SmartTable<Parcel> smartTable = edt(() -> new SmartTable<Parcel>(Parcel.class));
        JTable table = smartTable.getTableImpl();
        JFrame frame = edt(() -> {
            smartTable.setRows(parcels);
            return frame(smartTable);
        });
        // A BUTTON3 click five pixels in and two below the top of row 0 lands inside that row.
        run(() -> mouse(table, MOUSE_CLICKED, 5, table.getCellRect(0, 0, true).y + 2, BUTTON3));
        assertEquals(asList("Track"), edt(ContextMenuFactoryTest::titles));
        run(() -> mouse(table, MOUSE_CLICKED, 5, table.getCellRect(1, 0, true).y + 2, BUTTON3));
        assertEquals(asList("Track", "Return"), edt(ContextMenuFactoryTest::titles));
        // Item 1 is Return; clicking it records an event carrying the clicked row's bean and the
        // table as parent.
        run(() -> ((JMenuItem) shown().getComponent(1)).doClick());
        assertSame(parcels.get(1), events.get(0).getBean());
        assertSame(table, events.get(0).getParent());
        // the named form shows the asked items in the order asked
        run(() -> factory.show(parcels.get(1), table, new Point(5, 5), "Return", "Track"));
        assertEquals(asList("Return", "Track"), edt(ContextMenuFactoryTest::titles));
        run(() -> {
            // Clearing the selected path closes the popup, so it does not stay in the shared
            // MenuSelectionManager.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            frame.dispose();
        });
    }
}
