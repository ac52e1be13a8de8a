package net.selnenix.swing.beanprops;

import static net.selnenix.swing.beanprops.Ui.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.nio.file.Files;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.container.BeanContainer;
import net.selnenix.swing.beanprops.form.FormBuilder;

import org.junit.Test;

public class FormPopupTest {

    public static class Note {
        public final Property<String> text = new PropertyImpl<>();
        public Note() { BeanContainer.bind(this); }
    }

    @Test
    public void popupsShowFormsAndCloseOnSaveOrCancel() throws Exception {
        System.setProperty("model3.configuration.directory", Files.createTempDirectory("forms-config").toString());
        FormPopup<Note> popup = new FormPopup<>("Note", "notePopup", Note.class);
        Note note = new Note();
        FormBuilder<Note> fb = popup.getFormBuilder();
        run(() -> {
            fb.addColumn(note.text.getContext());
            fb.setBean(note);
            fb.getSaveButton().addActionListener(e -> fb.saveChanges());
            popup.show(new Point(200, 200));
        });
        assertTrue(edt(() -> popup.getFrame().isShowing()));
        type(fb.getEditor(note.text).getWidget(), "hi");
        run(() -> fb.getSaveButton().doClick());
        assertFalse(edt(() -> popup.getFrame().isVisible()));
        assertEquals("hi", note.text.get());

        WizardPopup<Note> wizard = new WizardPopup<>("Wizard", "wizardPopup", Note.class);
        run(() -> {
            wizard.getFormBuilder().addColumn(note.text.getContext());
            wizard.show(new Point(100, 100));
        });
        assertTrue(edt(() -> wizard.getFrame().isShowing()));
        run(() -> wizard.getFormBuilder().getCancelButton().doClick());
        assertFalse(edt(() -> wizard.getFrame().isVisible()));

        FormBuilderPopup<Note> plain = new FormBuilderPopup<>("plainPopup");
        run(() -> plain.show(new FormBuilder<Note>(note, note.text), new Point(50, 50), "Plain"));
        assertTrue(edt(() -> plain.getFrame().isShowing()));
        run(plain::close);
        assertFalse(edt(() -> plain.getFrame().isVisible()));
    }
}
