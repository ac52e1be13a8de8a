/*
 * Builds a frame with a grid of Person beans on the left and a form on the right, and shows it
 * from the event dispatch thread. The grid's selection listener passes each selected bean to the
 * form, so the form follows the current row. The form starts with a null bean because no row is
 * selected when the frame opens.
 */
package net.selnenix.example;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.container.BeanContainer;
import net.model3.collections.ListX;
import net.model3.guice.DependencyInjector;
import net.selnenix.swing.BeanListener;
import net.selnenix.swing.SmartGrid;
import net.selnenix.swing.beanprops.BeanViewsFactory;
import net.selnenix.swing.beanprops.form.FormBuilder;
import net.selnenix.swing.domviewer.ComponentTreeModelBuilder;

/**
 * The library in use: a grid of beans, a form showing the selected one, and the component
 * inspector on Ctrl+Alt+D.
 */
public class Example {

    /** A small bean: each public property field becomes a column and a form field. */
    public static class Person {
        public final Property<String> firstName = new PropertyImpl<>();
        public final Property<String> lastName = new PropertyImpl<>();
        public final Property<Integer> age = new PropertyImpl<>();

        /**
         * The three-argument constructor goes through this(), so the bean is bound before any of
         * its values are set.
         */
        public Person() {
            BeanContainer.bind(this);
        }

        Person(String first, String last, int years) {
            this();
            firstName.set(first);
            lastName.set(last);
            age.set(years);
        }
    }

    public static JFrame createFrame() {
        SmartGrid<Person> grid = SmartGrid.create(Person.class);
        grid.getSmartTable().setRows(ListX.create(new Person("Ada", "Lovelace", 36),
                new Person("Alan", "Turing", 41), new Person("Grace", "Hopper", 85)));

        // The form is final so the anonymous listener below can capture it, and it is built from
        // the form definition that the injected views factory holds for Person.
        final FormBuilder<Person> form = DependencyInjector.getInstance(BeanViewsFactory.class)
                .getFormDefinition(Person.class).createFormBuilder();
        grid.getSmartTable().addSimpleSelectionListener(new BeanListener<Person>() {
            @Override
            public void beanEvent(Person bean) {
                // A null bean arrives when the selection is cleared, so the form then shows no
                // bean.
                form.setBean(bean);
            }
        });
        // No row is selected yet, so the form starts empty rather than showing a stale bean.
        form.setBean(null);

        JFrame frame = new JFrame("selnenix example");
        // The grid takes the left side and the form the right side of the split.
        frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, grid, form.getForm()));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(900, 300);
        ComponentTreeModelBuilder.registerHotkey();
        return frame;
    }

    public static void main(String[] args) {
        // The frame is built and shown on the event dispatch thread, as Swing components must be.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                createFrame().setVisible(true);
            }
        });
    }
}
