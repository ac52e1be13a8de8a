/*
 * Edits a Color property through a clickable color swatch that opens a JColorChooser dialog. The
 * chosen colour is kept in a field that serves as the editor's value. Because the label has no
 * document, item or list events, it notifies the form builder itself after a choice.
 */
package net.selnenix.swing.beanprops.editors;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.SwingConstants;

public class ColorEditor extends AbstractEditor<Color, ColorCellRenderer> {

	/**
	 * Current value; after population it is never null.
	 */
	Color _color;

	@Override
	public Color getValueFromWidget() {
		return _color;
	}

	@Override
	public ColorCellRenderer initWidget() {
		final ColorCellRenderer label = new ColorCellRenderer();
		label.setOpaque(true);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (label.isEnabled()) {
					label.requestFocus();
					// The dialog starts from the label's background, which is the current colour.
					// Cancel returns null and leaves the value as it was.
					Color color = JColorChooser.showDialog(label,
							"Choose Color", label.getBackground());
					if (color != null) {
						_color = color;
						label.setColor(color);
						getFormBuilder().checkEditorForChanges(ColorEditor.this);
					}
				}
			}

		});

		label.setFocusable(true);
		return label;
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
	}

	@Override
	public void setValueInWidget(Color color) {
		_color = color;
		if (_color == null) {
			// Null becomes white, so a property holding null reads back as white and the original
			// value becomes white as well.
			_color = Color.white;
		}
		getWidget().setColor(_color);
	}
}
