/*
 * Presents a table of rows of one type in a frame or an application-modal dialog, with a search
 * field that filters the rows. Each completed row selection is reported to a single listener as
 * the row object. Every show builds a new window and content panel around the same table and
 * search field, while the selection listener and search filter are attached only once. The window
 * is named after the UI state name and handed to the frame state marshaller after sizing and
 * positioning.
 */
package net.selnenix.swing;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.java.dev.properties.container.IPropertyContext;
import net.model3.guice.DependencyInjector;
import net.model3.imaging.Size;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.uistate.FrameStateMarshaller;

public class SelectionPopup<T> {

	SmartTable<T> _table;
	Window _window;
	JPanel _contentPanel;
	String _title;
	SelectionListener<T> _selectionListener;
	Size _size;
	String _uiStateName;
	Class<?> _type;
	/**
	 * Kept across shows, so the search text and its filter survive reopening the window.
	 */
	JTextField _searchField = new JTextField();

	public interface SelectionListener<T> {

		void rowSelected(T selectedRow);

	}

	/**
	 * The table is created from the row type; the title and UI state name are used for every
	 * window shown later.
	 */
	public SelectionPopup(Class<?> type, String title, String uiStateName) {
		_table = SmartTable.create(type);
		_type = type;
		_title = title;
		_uiStateName = uiStateName;
	}

	public SelectionPopup(IPropertyContext compositeGetterSetter, String title, String uiStateName) {
		_table = SmartTable.create(compositeGetterSetter);
		_type = compositeGetterSetter.getType();
		_title = title;
		_uiStateName = uiStateName;
	}

	public JButton getAddRecordButton() {
		return _table.getAddRowButton();
	}

	public void close() {
		if (_window != null)
			_window.dispose();
	}

	public BeanTableModel<T> getTableModel() {
		return (BeanTableModel<T>)_table.getTableImpl().getModel();
	}

	/**
	 * Each call builds a new window; close disposes it.
	 */
	public void show(Point location) {
		_window = new JFrame(_title);
		showImpl(location);
	}

	private void showImpl(Point location) {
		// The selection listener and the search filter are wired on the first show only.
		boolean firstShow = _contentPanel == null;
		// Adding the shared search field and table to a new panel takes them out of any earlier
		// panel.
		_contentPanel = new M3Panel("fill", "[]rel[grow,fill]");
		_contentPanel.add(new JLabel("Search:"));
		_contentPanel.add(_searchField, "wrap, growx");
		_contentPanel.add(new JScrollPane(_table), "grow, spanx, wrap");
		_table.setName("dataTable");
		getTableModel().setPreferredWidths(_table.getTableImpl().getColumnModel());
		if (firstShow) {
			_table.getTableImpl().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					if (e.getValueIsAdjusting())
						return;
					// The selected view row is converted, because sorting and filtering reorder
					// the rows; no selection reports nothing.
					int selectedRow = _table.getTableImpl().getSelectedRow();
					if (selectedRow < 0)
						return;
					T selectedRowObject = getTableModel().getRow(_table.getTableImpl().convertRowIndexToModel(selectedRow));
					_selectionListener.rowSelected(selectedRowObject);
				}

			});
		}
		_window.add(_contentPanel);
		// An explicit size from setSize wins; otherwise the window packs to its content.
		if (getSize() != null)
			_window.setSize(getSize().asDimension());
		else
			_window.pack();
		_window.setName(_uiStateName);
		GuiHelper.positionWindowFullyOnScreen(_window, location, GuiHelper.LocationType.UpperLeft);
		DependencyInjector.get().getInstance(FrameStateMarshaller.class).attach(_window);
		if (firstShow)
			new RegexFilterTextfieldAdapter(_table._tableModel, _table.getTableImpl(), _searchField);
		_window.setVisible(true);
	}

	public void showInModalDialog(Point location) {
		// A null owner with application modality blocks input to the application's other windows
		// while the dialog is open. setVisible in showImpl does not return until the dialog
		// closes.
		JDialog d = new JDialog((Window)null, _title, Dialog.ModalityType.APPLICATION_MODAL);
		_window = d;
		d.setResizable(true);
		showImpl(location);
	}

	public JPanel getContentPanel() {
		return _contentPanel;
	}

	public Window getWindow() {
		return _window;
	}

	public void setSelectionListener(SelectionListener<T> selectionListener) {
		_selectionListener = selectionListener;
	}

	public void setSize(Size size) {
		_size = size;
	}

	public Size getSize() {
		return _size;
	}

	public void setRows(List<T> rowsCopy) {
		_table.setRows(rowsCopy);
	}

	public JTextField getSearchField() {
		return _searchField;
	}

}
