/*
 * A modal dialog that edits a table's row sort keys as a list of rows, each picking a column name
 * and either ascending or descending order. It starts with one row per current sort key plus one
 * empty row. When a row first becomes complete through a selection, a new empty row is appended.
 * Every selection or removal rebuilds the keys from the complete rows, in row order, and applies
 * them to the row sorter immediately, so Done only hides the dialog.
 */
package net.selnenix.swing.table;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;

import net.model3.collections.ListX;
import net.model3.collections.MapX;
import net.model3.lang.StringX;
import net.selnenix.swing.EntityComboBoxModel;
import net.selnenix.swing.M3Panel;

/**
 * lets user sort table with multiple criteria
 */
public class AdvancedSorter extends JDialog {

	private static final long	serialVersionUID	= -3495239622146054396L;

	private final JTable			_table;
	/**
	 * Maps each column name to its view index, filled in init; getSortKey uses it to turn a chosen
	 * name back into an index. If two columns share a name, the last index wins.
	 */
	private Map<String, Integer>	columnMap;

	/**
	 * Holds every row ever added, including removed ones; isComplete keeps removed rows out of the
	 * sort keys.
	 */
	private List<SortRow>			sortRows	= ListX.create();
	private M3Panel					_root;
	private M3Panel					_rows;

	public AdvancedSorter(Window parent, JTable table) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		_table = table;
		init();
	}

	private void init() {
		// The table must have a row sorter; its existing keys seed the rows.
		List<? extends SortKey> sortKeys = _table.getRowSorter().getSortKeys();
		columnMap = MapX.create();
		for (int c = 0; c < _table.getColumnCount(); ++c) {
			columnMap.put(_table.getColumnName(c), c);
		}
		_root = new M3Panel("fill");
		_rows = new M3Panel("fill");

		for (SortKey key : sortKeys) {
			addRow(key);
		}

		// Appends the trailing empty row that the user fills next.
		addRow();

		_root.add(_rows, "grow, wrap");

		JButton done = new JButton(new AbstractAction("Done") {
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		_root.add(done, "span, align center");

		this.add(_root);
		pack();
	}

	/**
	 * Incomplete and removed rows are skipped, so the first complete row becomes the primary sort
	 * key.
	 */
	void applySortOrder() {
		List<SortKey> list = ListX.create();
		for (SortRow row : sortRows) {
			if ( row.isComplete() )
				list.add(row.getSortKey());
		}
		_table.getRowSorter().setSortKeys(list);
	}

	private SortRow addRow() {
		SortRow row = new SortRow();
		_rows.add(row.getRow(), "growx, wrap");
		sortRows.add(row);
		pack();
		return row;
	}

	/**
	 * Works like addRow() except that the new row starts with the given key's column and order
	 * selected.
	 */
	private SortRow addRow(SortKey key) {
		SortRow row = new SortRow(key);
		_rows.add(row.getRow(), "growx, wrap");
		sortRows.add(row);
		pack();
		return row;
	}

	class SortRow {
		M3Panel							_panel;
		JComboBox								_columnNameBox;
		JComboBox								_sortOrderBox;

		EntityComboBoxModel<String>		_columnModel;
		EntityComboBoxModel<SortOrder>	_sortModel;

		/**
		 * Set once this row has caused, or started with, a complete row, so later changes to its
		 * selection do not append more empty rows.
		 */
		boolean									_lastRowInserted	= false;

		JButton									_removeRowButton	= new JButton("X");
		/**
		 * Set when the remove button detaches the row; the row stays in sortRows but no longer
		 * counts as complete.
		 */
		boolean									_removed			= false;

		SortRow() {
			init(null, null);
		}

		SortRow(SortKey key) {
			int logicalColumn = key.getColumn();
			// The key holds a model column index, so the name is read from the table model.
			init(_table.getModel().getColumnName(logicalColumn), key.getSortOrder());
		}

		void init(String columnName, SortOrder sortOrder) {
			_panel = new M3Panel("fillx");
			_panel.add(new JLabel("Sort by"));
			_columnModel = new EntityComboBoxModel<String>(columnMap.keySet());
			_columnNameBox = new JComboBox(_columnModel);
			_panel.add(_columnNameBox);
			_sortModel = new EntityComboBoxModel<SortOrder>(ListX.create(SortOrder.ASCENDING, SortOrder.DESCENDING));
			_sortModel.setSelectedEntity(SortOrder.ASCENDING);
			_sortOrderBox = new JComboBox(_sortModel);
			_panel.add(_sortOrderBox);

			// These selections are made before the listeners below are attached, so they neither
			// append a row nor apply sort keys.
			if ( StringX.isNotBlank(columnName) ) {
				_columnModel.setSelectedEntity(columnName);
				_sortModel.setSelectedEntity(sortOrder);
			}

			// A row seeded from a complete key counts as having already added its successor,
			// because init appends the empty row itself.
			if ( isComplete() )
				_lastRowInserted = true;

			_panel.add(_removeRowButton);
			_removeRowButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The guard makes repeated clicks do nothing. The row is detached from the
					// panel, marked removed, and the dialog is packed to drop its space.
					if ( _panel.getParent() != null && !_removed ) {
						_panel.getParent().remove(_panel);
						pack();
						_removed = true;
						applySortOrder();
					}
				}
			});

			ActionListener addNewRowOnSelectListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only the first completion appends a row. For example, choosing a column in
					// the trailing row adds a new empty row, but changing that column later does
					// not.
					if ( !_lastRowInserted && isComplete() ) {
						addRow();
						_lastRowInserted = true;
					}
					applySortOrder();
				}
			};

			_columnNameBox.addActionListener(addNewRowOnSelectListener);
			_sortOrderBox.addActionListener(addNewRowOnSelectListener);
		}

		boolean isComplete() {
			return !_removed && _columnModel.getSelectedEntity() != null && _sortModel.getSelectedEntity() != null;
		}

		M3Panel getRow() {
			return _panel;
		}

		SortKey getSortKey() {
			// Converts the chosen name to its view index and then to a model index, because sort
			// keys refer to model columns. Call this only on complete rows, since the looked-up
			// value is unboxed to int.
			int selectedColumnIndex = columnMap.get(_columnModel.getSelectedEntity());
			int columnIndex = _table.convertColumnIndexToModel(selectedColumnIndex);
			SortOrder sortOrder = _sortModel.getSelectedEntity();
			return new SortKey(columnIndex, sortOrder);
		}
	}
}
