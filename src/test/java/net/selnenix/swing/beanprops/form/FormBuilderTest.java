/*
 * Exercises FormBuilder over small beans: filling, editing and saving with listener events;
 * required and added error messages on field icons; enabling through per-owner locks; layout from
 * FormDefinition and CellDefinition; the multi-bean grid form; and Tab focus order across columns,
 * buttons and a read-only field. Forms are built on the event thread and shown in frames that are
 * disposed after each test.
 */
package net.selnenix.swing.beanprops.form;

import static net.selnenix.swing.beanprops.Ui.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.*;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.RProperty;
import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.container.PropertyContextable;
import net.model3.chrono.DateOnly;
import net.model3.guice.DependencyInjector;
import net.selnenix.swing.beanprops.*;

import org.junit.After;
import org.junit.Test;

public class FormBuilderTest {

    public enum Kind { Alpha, Beta }

    public static class Person {
        @Required
        public final Property<String> name = new PropertyImpl<>();
        public final Property<Kind> kind = new PropertyImpl<>();
        public final Property<Boolean> active = new PropertyImpl<>();
        public final Property<DateOnly> born = new PropertyImpl<>();
        public Person() { BeanContainer.bind(this); }
    }

    /**
     * zip is an RProperty, so its editor is read-only; the read-only test uses this.
     */
    public static class Place {
        public final Property<String> name = new PropertyImpl<>(), city = new PropertyImpl<>(), when = new PropertyImpl<>();
        public final RProperty<String> zip = new PropertyImpl<>();
        public final Property<String> note = new PropertyImpl<>();
        public final Property<Kind> kind = new PropertyImpl<>();
        public Place() { BeanContainer.bind(this); }
    }

    @After
    public void close() throws Exception {
        disposeWindows();
    }

    static List<IPropertyContext> props() {
        return BeanContainer.get().getContext(Person.class).getProperties();
    }

    static FormBuilder<Person> form(Person p) {
        // Builds the default form: every Person property as a column, then the bean loaded into
        // the editors.
        FormBuilder<Person> fb = new FormBuilder<>(Person.class);
        fb.addColumns(props());
        fb.setBean(p);
        return fb;
    }

    static JComponent widget(FormBuilder<?> fb, PropertyContextable property) {
        return fb.getEditor(property).getWidget();
    }

    @Test
    public void formIsFilledEditedAndSavedWithListenersTold() throws Exception {
        Person p = new Person();
        p.name.set("Ann");
        List<String> events = new ArrayList<>();
        FormBuilder<Person> fb = edt(() -> form(p));
        show(fb.getForm());
        run(() -> fb.addListener(new FormAdapter<Person>() {
            public void formChanged(FormBuilder<Person> f) { events.add("changed"); }
            public void formCommitted(FormBuilder<Person> f) { events.add("committed"); }
        }));
        assertEquals("Ann", edt(() -> fb.getValue(p.name.getContext())));
        // Typing at the caret, which is at the start of "Ann", gives "Jo Ann"; combo index 1 is
        // Beta.
        type(widget(fb, p.name), "Jo ");
        run(() -> {
            find(widget(fb, p.kind), JComboBox.class).setSelectedIndex(1);
            ((JCheckBox) widget(fb, p.active)).doClick();
        });
        assertTrue(edt(fb::hasChanges));
        assertTrue(events.contains("changed"));
        run(fb::saveChanges);
        assertEquals(Arrays.asList("Jo Ann", Kind.Beta, true), Arrays.asList(p.name.get(), p.kind.get(), p.active.get()));
        // committed comes last, after the changed events raised while editing.
        assertEquals("committed", events.get(events.size() - 1));
        assertFalse(edt(fb::hasChanges));
        try {
            ((FormBuilder) fb).setBean("not a person");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void requiredAndAddedErrorsShowOnTheIconUntilFixed() throws Exception {
        Person p = new Person();
        FormBuilder<Person> fb = edt(() -> form(p));
        show(fb.getForm());
        FormField name = fb.getField(p.name.getContext());
        assertTrue(edt(() -> fb.hasErrors() && name.getErrorIcon().isVisible()));
        assertEquals("Name is required", edt(() -> name.getErrorIcon().getToolTipText()));
        // Error icons are placed on the form containers' icon layer, not inside the field's own
        // cell.
        assertSame(fb.getFormContainers().getIconLayer(), name.getErrorIcon().getParent());
        // Two spaces still count as missing, and "Bo" then satisfies the required check.
        type(widget(fb, p.name), "  ");
        assertTrue(edt(fb::hasErrors));
        type(widget(fb, p.name), "Bo");
        assertFalse(edt(() -> fb.hasErrors() || name.getErrorIcon().isVisible()));
        Object owner = new Object();
        // A message added by hand is keyed by property and owner, and clearing with the same owner
        // removes it.
        run(() -> fb.addErrorMessage(p.kind, owner, "Kind is taken"));
        assertEquals("Kind is taken", edt(() -> fb.getField(p.kind.getContext()).getErrorIcon().getToolTipText()));
        run(() -> fb.clearErrorMessages(p.kind, owner));
        assertFalse(edt(fb::hasErrors));
    }

    @Test
    public void formAndFieldAreDisabledAndEnabled() throws Exception {
        Person p = new Person();
        p.name.set("Al");
        FormBuilder<Person> fb = edt(() -> form(p));
        FormField name = fb.getField(p.name.getContext());
        run(fb::disable);
        // disable turns off the form, greys the label and makes the editor not editable; enable
        // with the bean turns them back on.
        assertFalse(fb.isEnabled() || name.getLabel().isEnabled() || name.getEditor().isEditable());
        run(() -> fb.enable(p));
        assertTrue(fb.isEnabled() && name.getEditor().isEditable());
        // a disabled form commits nothing
        type(widget(fb, p.name), "ex");
        // Typing "ex" makes changes, but saveChanges on a form disabled through setEnabled(false)
        // leaves "Al" in the bean.
        run(() -> { fb.setEnabled(false); fb.saveChanges(); });
        assertEquals("Al", p.name.get());
        Object lock1 = "one", lock2 = "two";
        // setEnabled keeps one lock per owner. The field stays disabled while any owner holds it
        // off, an unknown owner's enable changes nothing, and releasing lock1 still leaves lock2
        // in place.
        run(() -> { name.setEnabled(lock1, false); name.setEnabled(lock2, false); name.setEnabled("unknown", true); name.setEnabled(lock1, true); });
        assertFalse(name.getEditor().isEditable());
        run(() -> name.setEnabled(lock2, true));
        assertTrue(name.getEditor().isEditable() && name.getLabel().isEnabled());
    }

    @Test
    public void definitionsGiveTheColumnsOfFormsAndTables() throws Exception {
        BeanViewsFactory views = DependencyInjector.getInstance(BeanViewsFactory.class);
        FormDefinition byDefault = views.getFormDefinition(Person.class);
        // The factory caches the default definition for each class, and that definition lists
        // every property.
        assertSame(byDefault, views.getFormDefinition(Person.class));
        assertEquals(props(), byDefault.getFields());
        List<IPropertyContext> p = props();
        // a null in the list takes no cell
        FormBuilder<Person> fb = edt(() -> new FormDefinition(3, Arrays.asList(p.get(0), null, p.get(1), p.get(2), p.get(3))).createFormBuilder());
        show(fb.getForm());
        assertEquals(edt(() -> fb.getField(p.get(0)).getLabel().getY()), edt(() -> fb.getField(p.get(2)).getLabel().getY()));
        assertTrue(edt(() -> widget(fb, p.get(3)).getY() > widget(fb, p.get(0)).getY()));
        // Each inner array is a row: the first holds only the string "Main", and the leading null
        // in the last row shifts the fourth property under the second.
        FormBuilder<Person> laid = edt(() -> new FormDefinition(new Object[][] {{"Main"}, {p.get(0), p.get(1), p.get(2)}, {null, p.get(3)}}).createFormBuilder());
        show(laid.getForm());
        assertEquals(edt(() -> laid.getField(p.get(0)).getLabel().getY()), edt(() -> laid.getField(p.get(2)).getLabel().getY()));
        assertEquals(edt(() -> widget(laid, p.get(1)).getX()), edt(() -> widget(laid, p.get(3)).getX()));

        // A table definition stored under KeyTableViewDefinition on the class context shows only
        // the first property, so the factory reports the other three as not visible.
        BeanContainer.get().getContext(Person.class).setAttribute(DefaultBeanViewsFactory.KeyTableViewDefinition,
                new TableViewDefinition(Person.class, p.subList(0, 1)));
        assertEquals(p.subList(1, 4), views.getTableViewDefinition(Person.class).getNonVisibleProperties());
    }

    @Test
    public void cellWithoutLabelTakesItsOwnConstraint() throws Exception {
        List<IPropertyContext> p = props();
        FormBuilder<Person> fb = edt(() -> {
            FormBuilder<Person> f = new FormBuilder<>(Person.class);
            // false leaves the cell without a label, and "span 2" is its layout constraint, so the
            // widget covers both the label and editor columns.
            f.addColumn(new CellDefinition(p.get(0), false, "span 2"));
            f.addColumn(p.get(2));
            f.addColumn(p.get(1));
            return f;
        });
        show(fb.getForm());
        // spanning the label and editor cells, the name reaches into the editor column
        assertTrue(edt(() -> widget(fb, p.get(0)).getBounds().getMaxX() > widget(fb, p.get(1)).getX()));
    }

    @Test
    public void gridFormEditsManyBeansAndForgetsRemovedOnes() throws Exception {
        Person a = new Person(), b = new Person();
        a.name.set("A");
        b.name.set("B");
        MultiBeanFormBuilder<Person> grid = edt(() -> new MultiBeanFormBuilder<>(Person.class));
        run(() -> { grid.addBean(a); grid.addBean(b); });
        show(grid.getForm());
        // The text goes into the second bean's form, and the assert below finds "B2" in the bean
        // without any save, so grid edits reach the bean directly.
        type(grid.getFormBuilders().get(1).getEditor(b.name).getWidget(), "2");
        assertTrue(edt(grid::hasChanges));
        assertEquals(Arrays.asList(a, b), edt(grid::getPopulatedBeans));
        assertEquals("B2", b.name.get());
        // Removing a bean that was never added does nothing; removing b drops it with its changes,
        // so hasChanges turns false.
        run(() -> { grid.removeBean(new Person()); grid.removeBean(b); });
        assertEquals(Arrays.asList(a), edt(grid::getPopulatedBeans));
        assertFalse(edt(grid::hasChanges));
        run(grid::clearAllBeans);
        assertTrue(edt(grid::getFormBuilders).isEmpty());
    }

    static Component focusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    static void tab() throws Exception {
        tab(0);
    }

    /** Presses, types and releases Tab on the focus owner, as the keyboard does. */
    static void tab(int modifiers) throws Exception {
        run(() -> {
            for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED}) {
                // Posted to the system event queue rather than dispatched, so the focus manager
                // handles Tab as real input; KEY_TYPED carries no key code, as the keyboard sends
                // it.
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(focusOwner(), id,
                        System.currentTimeMillis(), modifiers, id == KeyEvent.KEY_TYPED ? 0 : KeyEvent.VK_TAB, '\t'));
            }
        });
    }

    @Test
    public void tabRunsDownAColumnThenToTheNextAndOnFromTheButtons() throws Exception {
        Person p = new Person();
        FormBuilder<Person> fb = edt(() -> { FormBuilder<Person> f = form(p); f.enableButtons(); return f; });
        show(fb.getForm());
        run(() -> widget(fb, p.name).requestFocusInWindow());
        waitFor(() -> focusOwner() == widget(fb, p.name));
        // Tab moves down the first column from name to active, then into the kind combo of the
        // next column.
        tab();
        waitFor(() -> focusOwner() == widget(fb, p.active));
        tab();
        waitFor(() -> focusOwner() != null && widget(fb, p.kind).isAncestorOf(focusOwner()));
        run(() -> fb.getSaveButton().requestFocusInWindow());
        waitFor(() -> focusOwner() == fb.getSaveButton());
        // From the save button, Tab reaches the cancel button.
        tab();
        waitFor(() -> focusOwner() == fb.getCancelButton());
    }

    @Test
    public void readOnlyFieldStaysReadOnlyAndTabPassesIt() throws Exception {
        Place p = new Place();
        FormBuilder<Place> fb = edt(() -> {
            FormBuilder<Place> f = new FormBuilder<>(Place.class);
            f.addColumns(BeanContainer.get().getContext(Place.class).getProperties());
            f.setBean(p);
            return f;
        });
        FormField zip = fb.getField(p.zip.getContext());
        // Taking a lock and releasing it leaves zip not editable, because the property itself is
        // read-only.
        run(() -> { zip.setEnabled("lock", false); zip.setEnabled("lock", true); });
        assertFalse(zip.getEditor().isEditable());

        show(fb.getForm());
        run(() -> widget(fb, p.city).requestFocusInWindow());
        waitFor(() -> focusOwner() == widget(fb, p.city));
        // Tab from city lands in the kind combo without stopping at zip, and Shift+Tab returns
        // straight to city.
        tab();
        waitFor(() -> focusOwner() != null && widget(fb, p.kind).isAncestorOf(focusOwner()));
        tab(KeyEvent.SHIFT_DOWN_MASK);
        waitFor(() -> focusOwner() == widget(fb, p.city));
    }
}
