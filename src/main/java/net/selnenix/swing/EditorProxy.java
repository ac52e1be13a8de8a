/*
 * Holds a single editor component and makes this container size and align exactly like it. The
 * preferred size, baseline and baseline resize behavior all come from the editor. Row and column
 * counts are stored here and passed to the editor when it is a JTextField (columns only) or a
 * JTextArea (rows and columns).
 */
package net.selnenix.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.model3.swing.GuiHelper;

public class EditorProxy extends JComponent {
	int _columnCount;
	JComponent _editor = new JTextArea();
	int _rowCount;

	public EditorProxy() {
		// The layout is set before the first editor is added, so add places the editor in the
		// BorderLayout centre and it fills the proxy.
		this.setLayout(new BorderLayout());
		this.setEditor(new JTextField(10));
		// With the JTextField editor this only stores 1, because only a JTextArea takes a row
		// count.
		this.setRowCount(1);
		this.setColumnCount(10);
	}


	/**
	 * The stored row and column counts are not reapplied to the new editor. Set them again after
	 * swapping editors.
	 */
	public void setEditor(JComponent editor) {
		this._editor = editor;
		this.removeAll();
		this.add(editor);
	}

	void resetComponent() {
		GuiHelper.doLayoutHack(this);
	}

	@Override
	public Dimension getPreferredSize() {
		return this._editor.getPreferredSize();
	}

	public JComponent getEditor() {
		return _editor;
	}

	public int getRowCount() {
		return _rowCount;
	}

	public void setRowCount(int rowCount) {
		this._rowCount = rowCount;
		if (_editor instanceof JTextArea) {
			((JTextArea) _editor).setRows(rowCount);
		}
		resetComponent();
	}

	public int getColumnCount() {
		return _columnCount;
	}

	public void setColumnCount(int columnCount) {
		this._columnCount = columnCount;
		if (_editor instanceof JTextField) {
			((JTextField) _editor).setColumns(columnCount);
		}
		if (_editor instanceof JTextArea) {
			((JTextArea) _editor).setColumns(columnCount);
		}
		resetComponent();
	}


	@Override
	public int getBaseline(int width, int height) {
		// The proxy's width and height are passed through unchanged, so the baseline assumes the
		// editor fills the proxy, as the centre position gives.
		return _editor.getBaseline(width, height);
	}


	@Override
	public Component.BaselineResizeBehavior getBaselineResizeBehavior() {
		return _editor.getBaselineResizeBehavior();
	}
}
