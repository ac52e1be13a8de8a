/*
 * Installs character filtering and Ctrl+Z / Ctrl+Y undo support on Swing text components. decorate
 * swaps in a new PlainDocument that case-maps and filters each insertion. addUndoableFunctionality
 * records edits of the component's current document in an UndoManager and binds the keys. The undo
 * listener attaches to whatever document is installed at that moment, so decorate must be called
 * first, or the recorded edits belong to a document the component no longer shows.
 */
package net.selnenix.swing.textfield;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

public class TextFieldUtils {

    public static void decorate(JTextComponent textComponent, final TextAcceptor textAcceptor, final CaseSensitivity caseSensitivity) {
        CaseSensitivity cs = caseSensitivity;
        // A null mode falls back to Insensitve, so text is inserted without case changes.
        if (caseSensitivity == null) {
            cs = CaseSensitivity.Insensitve;
        }
        final CaseSensitivity translationCaseSensitivity = cs;

        // This replaces the existing document, so its text and any listeners registered on it are
        // not carried over.
        textComponent.setDocument(new PlainDocument() {
            private static final long serialVersionUID = 1L;

            @Override
            public void insertString(int offset, String str, AttributeSet a)
                    throws BadLocationException {
                String tranlated = translationCaseSensitivity.translate(str);
                // A one-char insertion is either inserted whole or dropped.
                if (tranlated.length() == 1) {
                    if (textAcceptor.accept(tranlated.charAt(0))) {
                        super.insertString(offset, tranlated, a);
                    }
                } else if (tranlated.length() > 1) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < tranlated.length(); i++) {
                        char c = tranlated.charAt(i);
                        if (textAcceptor.accept(c)) {
                            sb.append(c);
                        }
                    }
                    super.insertString(offset, sb.toString(), a);
                }
            }

        });
    }

    public static void addUndoableFunctionality(JTextComponent textComponent) {
        final UndoManager undo = new UndoManager();

        textComponent.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Only Ctrl+Z and Ctrl+Y are handled, and with nothing to undo or redo the toolkit
                // beeps.
                if (e.getKeyCode() == KeyEvent.VK_Z && e.isControlDown()) {
                    if (undo.canUndo()) {
                        undo.undo();
                    } else {
                        Toolkit.getDefaultToolkit().beep();
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_Y && e.isControlDown()) {
                    if (undo.canRedo()) {
                        undo.redo();
                    } else {
                        Toolkit.getDefaultToolkit().beep();
                    }
                }

            }
        });

        textComponent.getDocument().addUndoableEditListener(
                new UndoableEditListener() {
                    @Override
                    public void undoableEditHappened(UndoableEditEvent e) {
                        undo.addEdit(e.getEdit());
                    }
                });

    }

}
