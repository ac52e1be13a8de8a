/*
 * Shows grey placeholder text in a text component while the component is unfocused and its text is
 * blank. It does this by swapping the component's document between the real one and a placeholder
 * PlainDocument. updateState makes that choice and runs at construction, on each focus gain and
 * loss, and after text is set through the placeholder. The placeholder forwards listener
 * registration to the real document, so listeners attached while the placeholder is shown still
 * hear real edits.
 */
package net.selnenix.swing;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import net.model3.lang.ExceptionPropagator;
import net.model3.lang.StringX;

/**
 * Changes a text field into a placeholder when the field looses focus and is empty.
 */
@SuppressWarnings("serial")
public class TextFieldOverlayDecorator {

	final JTextComponent _textComponent;
	final Document _realDocument;
	final Color _realColor;
	
	final Color _overlayColor = Color.GRAY;
	final Document _overlayDocument = new PlainDocument() {

		@Override
		public void addDocumentListener(DocumentListener listener) {
			_realDocument.addDocumentListener(listener);
		}

		@Override
		public void addUndoableEditListener(UndoableEditListener listener) {
			_realDocument.addUndoableEditListener( listener );
		}

		@Override
		public void removeDocumentListener(DocumentListener listener) {
			_realDocument.removeDocumentListener(listener);
		}

		@Override
		public void removeUndoableEditListener(UndoableEditListener listener) {
			_realDocument.removeUndoableEditListener( listener );
		}

		/** Text set while the placeholder is shown replaces the real text. */
		@Override
		public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
			// Offset and length are ignored, so the whole real text is replaced; updateState then
			// switches back to the real document when the new text is not blank.
			_realDocument.remove(0, _realDocument.getLength());
			_realDocument.insertString(0, text, attrs);
			updateState();
		}
	};

	public TextFieldOverlayDecorator(JTextComponent t) {
		this(t,"Type here to Search.");
	}
	
	public TextFieldOverlayDecorator(JTextComponent t, String placeHolderText ) {
		
		_realDocument = t.getDocument();
		_textComponent = t;
		// The foreground at construction is the colour restored whenever the real document is
		// shown.
		_realColor = _textComponent.getForeground();
		try {
			_overlayDocument.insertString(0, placeHolderText, null);
		} catch (BadLocationException e) {
			throw ExceptionPropagator.throwUnchecked(e);
		}
		
		t.addFocusListener( new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				updateState();
			}

			@Override
			public void focusGained(FocusEvent e) {
				updateState();
			}
		});
		
		updateState();
	}
	
	boolean doesRealDocumentHaveText() {
		
		try {
			// Whitespace-only text counts as empty, so it is hidden behind the placeholder once
			// focus leaves.
			return StringX.isNotBlank(_realDocument.getText(0, _realDocument.getLength()));
		} catch (BadLocationException e) {
			throw ExceptionPropagator.throwUnchecked(e);
		}
	}

	void updateState() {
		Document newDocument;
		Color newColor;
		
		// When does the text field show the real document?
		// It has focus
		// Or the real document has content.
		if ( _textComponent.hasFocus() || doesRealDocumentHaveText() ) {
			newDocument = _realDocument;
			newColor = _realColor;
		}
		else {
			newDocument = _overlayDocument;
			newColor = _overlayColor;
		};
		
		// Swapping only when the choice changes stops focus events from resetting the document and
		// colour each time.
		if ( _textComponent.getDocument() != newDocument ) {
			_textComponent.setDocument(newDocument);
			_textComponent.setForeground(newColor);
		}
	}

}
