/*
 * Checks that `SelectionPopup` hands each clicked row's bean to its listener once. The test clicks
 * rows, closes and reshows the popup, and types search text that narrows the rows. All of these
 * steps run in one event-thread block, so every click is handled before the next step.
 */
package net.selnenix.swing;

import static java.util.Arrays.asList;
import static net.selnenix.swing.MiscUi.*;
import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.util.*;

import javax.swing.JTable;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.container.BeanContainer;

import org.junit.Test;

public class SelectionPopupTest {

    public static class Pet {
        public final Property<String> name = new PropertyImpl<>();
        public Pet() { BeanContainer.bind(this); }
        static Pet of(String name) { Pet p = new Pet(); p.name.set(name); return p; }
    }

    @Test
    public void rowsPickedInTheSearchableWindowReachTheListenerOnce() throws Exception {
        // Traced: rows 1 and 2 give Tom and Cleo, row 0 after reshowing gives Rex, and after
        // searching for "carl" row 0 is Carl; the match ignores case.
        List<Pet> pets = asList(Pet.of("Rex"), Pet.of("Tom"), Pet.of("Cleo"), Pet.of("Carl"));
        List<Pet> picked = new ArrayList<>();
        SelectionPopup<Pet> popup = edt(() -> new SelectionPopup<Pet>(Pet.class, "Pick a pet", "pick-pet"));
        // The inner table is taken once; reshowing the popup keeps using the same table.
        JTable t = popup._table.getTableImpl();
        run(() -> {
            popup.setRows(pets);
            popup.setSelectionListener(picked::add);
            popup.show(new Point(0, 0));
            clickRow(t, 1);
            clickRow(t, 2);
            popup.close();
            popup.show(new Point(0, 0));
            clickRow(t, 0);
            popup.getSearchField().setText("carl");
            clickRow(t, 0);
            popup.getWindow().dispose();
        });
        // Four picks in click order, with no repeats across close and reshow.
        assertEquals(asList(pets.get(1), pets.get(2), pets.get(0), pets.get(3)), picked);
    }
}
