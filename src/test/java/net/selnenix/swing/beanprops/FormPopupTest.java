/*
 * Shows a note form in three popup kinds and checks how each closes. A form popup hides after save
 * with the typed text in the bean, and after cancel with the bean unchanged and no commit event. A
 * wizard popup behaves the same on cancel, and a plain form builder popup hides when closed.
 */
package net.selnenix.swing.beanprops;

import static net.selnenix.swing.beanprops.Ui.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.container.BeanContainer;
import net.selnenix.swing.beanprops.form.FormAdapter;
import net.selnenix.swing.beanprops.form.FormBuilder;

import org.junit.Test;

public class FormPopupTest {

    public static class Note {
        public final Property<String> text = new PropertyImpl<>();
        public Note() { BeanContainer.bind(this); }
    }

    /** Types into the focused field and cancels: the bean keeps its value and nothing is committed. */
    static void typeAndCancel(FormBuilder<Note> fb, Note note) throws Exception {
        // Collects commit notifications from the listener added below; the list must still be
        // empty after cancel.
        List<String> events = new ArrayList<>();
        JComponent field = fb.getEditor(note.text).getWidget();
        run(() -> fb.addListener(new FormAdapter<Note>() {
            public void formCommitted(FormBuilder<Note> f) { events.add("committed"); }
        }));
        // The field is focused before typing, and the loss of focus after cancel is awaited, so
        // any commit a focus change triggers is recorded before the asserts.
        waitFor(field::isShowing);
        run(field::requestFocusInWindow);
        waitFor(field::isFocusOwner);
        type(field, "x");
        run(() -> fb.getCancelButton().doClick());
        waitFor(() -> !field.isFocusOwner());
        // The "hi" saved at the start of the test is the value that must survive the cancelled
        // edit.
        assertEquals("hi", note.text.get());
        assertEquals(List.of(), events);
    }

    @Test
    public void popupsShowFormsAndCloseOnSaveOrCancel() throws Exception {
        // Each run starts from a fresh temporary configuration directory.
        System.setProperty("model3.configuration.directory", Files.createTempDirectory("forms-config").toString());
        FormPopup<Note> popup = new FormPopup<>("Note", "notePopup", Note.class);
        Note note = new Note();
        FormBuilder<Note> fb = popup.getFormBuilder();
        run(() -> {
            fb.addColumn(note.text.getContext());
            fb.setBean(note);
            // The save button is wired to saveChanges here; the assert after the click checks that
            // the popup then hides by itself.
            fb.getSaveButton().addActionListener(e -> fb.saveChanges());
            popup.show(new Point(200, 200));
        });
        assertTrue(edt(() -> popup.getFrame().isShowing()));
        type(fb.getEditor(note.text).getWidget(), "hi");
        run(() -> fb.getSaveButton().doClick());
        assertFalse(edt(() -> popup.getFrame().isVisible()));
        assertEquals("hi", note.text.get());

        // The same popup and form builder are shown again, so the cancel check starts with the
        // saved "hi" in the bean.
        run(() -> popup.show(new Point(200, 200)));
        typeAndCancel(fb, note);
        assertFalse(edt(() -> popup.getFrame().isVisible()));

        WizardPopup<Note> wizard = new WizardPopup<>("Wizard", "wizardPopup", Note.class);
        run(() -> {
            wizard.getFormBuilder().addColumn(note.text.getContext());
            wizard.getFormBuilder().setBean(note);
            wizard.show(new Point(100, 100));
        });
        assertTrue(edt(() -> wizard.getFrame().isShowing()));
        typeAndCancel(wizard.getFormBuilder(), note);
        assertFalse(edt(() -> wizard.getFrame().isVisible()));

        FormBuilderPopup<Note> plain = new FormBuilderPopup<>("plainPopup");
        run(() -> plain.show(new FormBuilder<Note>(note, note.text), new Point(50, 50), "Plain"));
        assertTrue(edt(() -> plain.getFrame().isShowing()));
        run(plain::close);
        assertFalse(edt(() -> plain.getFrame().isVisible()));
    }
}
