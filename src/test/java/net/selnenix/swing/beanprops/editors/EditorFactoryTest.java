/*
 * Checks which editor class the injected EditorFactory picks for each property: by annotation, by
 * context attribute, by @MetaType or by value type. It then drives a form holding every kind of
 * editor through typing, combo and check box selection, a colour dialog, a file chooser and a
 * time-range click, saves it, and compares every property. Two smaller tests cover the image
 * editor's icon for empty and real images, and the renderer a bean table gets for a Color column.
 */
package net.selnenix.swing.beanprops.editors;

import static net.selnenix.swing.beanprops.Ui.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.*;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.PropertyContextable;
import net.java.dev.properties.util.ByteArrayWrapper;
import net.model3.bean.ConverterFactory;
import net.model3.bean.converters.ConverterAdapter;
import net.model3.chrono.*;
import net.model3.guice.DependencyInjector;
import net.model3.lang.TimeDuration;
import net.selnenix.swing.BeanTableModel;
import net.selnenix.swing.HStringProvider;
import net.selnenix.swing.beanprops.EditorAnno;
import net.selnenix.swing.beanprops.TimeRangeEditor;
import net.selnenix.swing.beanprops.form.FormBuilder;
import net.selnenix.swing.textfield.MetaType;

import org.junit.Test;

public class EditorFactoryTest {

    public enum Kind { Alpha, Beta }

    /** The application's string adapter for a masked text. */
    public static class Plain extends HStringProvider.HStringAdapter<String> {
        public Plain() { super(String.class); }
        public String stringToValue(Class<?> type, String value) { return value; }
        public String valueToString(String value) { return value; }
    }

    public static class Sample {
        public final Property<DateTime> when = new PropertyImpl<>();
        public final Property<String> text = new PropertyImpl<>();
        public final Property<AtomicLong> total = new PropertyImpl<>();
        public final Property<Kind> kind = new PropertyImpl<>();
        public final Property<Boolean> flag = new PropertyImpl<>();
        public final Property<Color> colour = new PropertyImpl<>();
        public final Property<DateOnly> day = new PropertyImpl<>();
        public final Property<TimeOnly> time = new PropertyImpl<>();
        public final Property<List<TimeRange>> hours = new PropertyImpl<>();
        @EditorAnno(PasswordEditor.class)
        public final Property<String> secret = new PropertyImpl<>();
        @EditorAnno(TextAreaEditor.class)
        public final Property<String> notes = new PropertyImpl<>();
        @EditorAnno(TimeSlotDropDown.class)
        public final Property<TimeDuration> slot = new PropertyImpl<>();
        @EditorAnno(ImageSelectorEditor.class)
        public final Property<ByteArrayWrapper> image = new PropertyImpl<>();
        @MetaType(allowedCharacters = "0123456789-", removeCharacters = "-", hstringAdapter = Plain.class)
        public final Property<String> phone = new PropertyImpl<>();
        @EditorAnno(columnCount = 20)
        public final Property<String> wide = new PropertyImpl<>();
        public Sample() { BeanContainer.bind(this); }
    }

    static EditorFactory factory() {
        return DependencyInjector.getInstance(EditorFactory.class);
    }

    @Test
    public void eachPropertyGetsItsEditor() {
        // a converter for Color does not take it from its fixed editor
        DependencyInjector.getInstance(ConverterFactory.class).setConverter(Color.class, new ConverterAdapter<Color>() {
            public Color stringToValue(Class<?> type, String text) { return Color.decode(text); }
        });
        // notes is annotated TextAreaEditor, but its context attribute names TextFieldEditor, and
        // the expected table shows that the attribute wins.
        Sample s = new Sample();
        s.notes.getContext().setAttribute(Editor.class.getName(), TextFieldEditor.class);
        // an @EditorAnno naming no editor (wide) leaves the choice to the type
        Object[] expected = {s.text, TextFieldEditor.class, s.total, TextFieldEditor.class, s.kind, EnumEditor.class,
            s.colour, ColorEditor.class, s.hours, TimeRangeEditor.class, s.secret, PasswordEditor.class,
            s.notes, TextFieldEditor.class, s.phone, MetaTypeEditor.class, s.wide, TextFieldEditor.class};
        // expected holds property and class pairs, so the loop steps by two and names the property
        // in any failure message.
        for (int i = 0; i < expected.length; i += 2) {
            PropertyContextable p = (PropertyContextable) expected[i];
            assertEquals(p.getContext().getName(), expected[i + 1], factory().getEditor(p).getClass());
        }
        // Reset so the override does not outlast this test.
        s.notes.getContext().setAttribute(Editor.class.getName(), null);
    }

    /** Opens a modal dialog with the gesture, then acts on the dialog's component of the type. */
    static <C extends JComponent> void inDialog(Runnable open, Class<C> type, Consumer<C> act) throws Exception {
        // invokeLater is used because showing a modal dialog does not return until the dialog
        // closes; meanwhile the test thread waits for the dialog's component and acts on it.
        SwingUtilities.invokeLater(open);
        waitFor(() -> find(type) != null);
        run(() -> act.accept(find(type)));
    }

    @Test
    public void valueEditorsFillTheBean() throws Exception {
        Sample s = new Sample();
        // Every Sample property is put on the form through the class context's property list.
        FormBuilder<Sample> fb = edt(() -> new FormBuilder<>(s, BeanContainer.get().getContext(Sample.class)
                .getProperties().toArray(new PropertyContextable[0])));
        show(fb.getForm());
        assertEquals(20, ((JTextField) fb.getEditor(s.wide).getWidget()).getColumns());
        JComponent when = fb.getEditor(s.when).getWidget();
        // The date-time widget's second child takes the time and its first text field takes the
        // date, so "3:05 PM" and "3/14/2024" become the saved DateTime.
        type(when.getComponent(1), "3:05 PM");
        type(find(when, JTextField.class), "3/14/2024");
        assertTrue(edt(fb::hasChanges));
        // Each pair is a property and the text typed into its widget. In "555-12a34" the letter is
        // not allowed and the dash is removed, so the bean gets 5551234.
        for (Object[] typed : new Object[][] {{s.text, "abc"}, {s.secret, "pw"}, {s.notes, "line"}, {s.phone, "555-12a34"}, {s.time, "9:30 AM"}}) {
            type(fb.getEditor((PropertyContextable) typed[0]).getWidget(), (String) typed[1]);
        }
        JTextField day = find(fb.getEditor(s.day).getWidget(), JTextField.class);
        // text that is no date shows an error until it is mended
        type(day, "x");
        assertEquals("Text entered is not a valid date.", edt(() -> fb.getField(s.day.getContext()).getErrorIcon().getToolTipText()));
        // The backspace removes the bad "x" before the valid date is typed, which clears the
        // error.
        type(day, "\b2/1/2020");
        assertFalse(edt(fb::hasErrors));
        run(() -> {
            find(fb.getEditor(s.kind).getWidget(), JComboBox.class).setSelectedIndex(1);
            // Per the expected values below, kind index 1 saves as Beta and slot index 5 saves as
            // 30 minutes.
            find(fb.getEditor(s.slot).getWidget(), JComboBox.class).setSelectedIndex(5);
            ((JCheckBox) fb.getEditor(s.flag).getWidget()).doClick();
        });
        JComponent swatch = fb.getEditor(s.colour).getWidget();
        // A click on the swatch opens the colour dialog, and pressing its default button accepts
        // red.
        inDialog(() -> swatch.dispatchEvent(new MouseEvent(swatch, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)),
                JColorChooser.class, chooser -> {
                    chooser.setColor(Color.RED);
                    SwingUtilities.getRootPane(chooser).getDefaultButton().doClick();
                });
        File png = Files.createTempFile("forms", ".png").toFile();
        // A 2x2 RGB PNG on disk is what the image editor must load; its bytes are later compared
        // with the saved wrapper's buffer.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        inDialog(() -> find(fb.getEditor(s.image).getWidget(), JButton.class).doClick(), JFileChooser.class, chooser -> {
            chooser.setSelectedFile(png);
            chooser.approveSelection();
        });
        JComponent hours = fb.getEditor(s.hours).getWidget();
        run(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                // A click a third of the way along the time-range widget, at mid height, adds one
                // range, which is why a size of 1 is checked after saving.
                hours.dispatchEvent(new MouseEvent(hours, id, 0, 0, hours.getWidth() / 3, hours.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
            }
        });
        // Both edits are awaited before saving, since they come from queued dialog and mouse
        // events.
        waitFor(() -> fb.getEditor(s.hours).hasChanges() && fb.getEditor(s.image).hasChanges());
        run(fb::saveChanges);
        // The month indices line up with the typed dates 3/14/2024 and 2/1/2020; the values are
        // compared in the same order as the inputs.
        assertEquals(Arrays.asList(new DateTime(new DateOnly(2024, Month.values()[2], 14), TimeOnly.parse("3:05 PM")), "abc", "pw", "line",
                "5551234", TimeOnly.parse("9:30 AM"), new DateOnly(2020, Month.values()[1], 1), Kind.Beta, new TimeDuration("30 minutes"), true, Color.RED),
                Arrays.asList(s.when.get(), s.text.get(), s.secret.get(), s.notes.get(), s.phone.get(), s.time.get(), s.day.get(),
                        s.kind.get(), s.slot.get(), s.flag.get(), s.colour.get()));
        assertArrayEquals(Files.readAllBytes(png.toPath()), s.image.get().getBuffer());
        assertEquals(1, s.hours.get().size());
        disposeWindows();
    }

    @Test
    public void imageEditorShowsTheImageSet() throws Exception {
        ImageSelectorEditor editor = new ImageSelectorEditor();
        // a value with no bytes, set before the widget is made, shows no image
        editor.setValueInWidget(new ByteArrayWrapper(null));
        // initWidget builds the widget after the empty value was set, so the label must reflect
        // that earlier value.
        JLabel image = edt(() -> find(editor.initWidget(), JLabel.class));
        assertNull(edt(image::getIcon));
        File png = Files.createTempFile("forms", ".png").toFile();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // The real PNG's bytes must give the label an icon.
        ByteArrayWrapper bytes = new ByteArrayWrapper(Files.readAllBytes(png.toPath()));
        run(() -> editor.setValueInWidget(bytes));
        assertNotNull(edt(image::getIcon));
        // a value without an image clears the one shown before
        run(() -> editor.setValueInWidget(null));
        assertNull(edt(image::getIcon));
    }

    @Test
    public void colourCellsShowTheirColour() throws Exception {
        Sample red = new Sample();
        red.colour.set(Color.RED);
        JTable table = edt(() -> {
            BeanTableModel<Sample> model = new BeanTableModel<>();
            model.addColumn(red.text.getContext());
            model.addColumn(red.colour.getContext());
            model.setRows(Arrays.asList(red, new Sample()));
            JTable t = new JTable(model);
            // initializeDefaultCellRenderers installs a factory renderer only where the column
            // type needs one: the String column keeps none, and the Color column gets one.
            model.initializeDefaultCellRenderers(t, factory());
            return t;
        });
        assertNull(table.getColumnModel().getColumn(0).getCellRenderer());
        JLabel cell = edt(() -> (JLabel) table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1));
        // The red cell's text is its ARGB hex with full alpha, #ffff0000, and its background is
        // the colour itself.
        assertEquals(Arrays.asList("#ffff0000", Color.RED), Arrays.asList(cell.getText(), cell.getBackground()));
        // a cell with no colour shows white
        assertEquals("#ffffffff", edt(() -> ((JLabel) table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1)).getText()));
    }
}
