/*
 * A modal dialog that lists every column of a table helper, each with a checkbox showing whether
 * it is displayed. Ticking a box inserts the column at a position derived from its place in the
 * full list, and unticking removes it. Changes apply immediately, so Done only hides the dialog.
 * Dialogs taller than 400 pixels are capped and scroll.
 */
package net.selnenix.swing.table;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.selnenix.swing.ColumnHandler;
import net.selnenix.swing.M3Panel;

public class ColumnChooser extends JDialog {

	private static final long	serialVersionUID	= -3495239622146054396L;

	private TableModelColumnHelper	_table;

	public ColumnChooser(Window parent, TableModelColumnHelper table ) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this._table = table;
		init();
	}

	private void init() {
		M3Panel root = new M3Panel("fill");
		M3Panel rows = new M3Panel("fill");

		List<ColumnHandler<?>> displayedColumns = _table.getDisplayedColumns();

		for (ListIterator<? extends ColumnHandler<?>> iterator = _table.getAllColumns().listIterator(); iterator.hasNext();) {
			final ColumnHandler<?> column = iterator.next();
			String name = column.getSingularName();
			boolean selected = displayedColumns.contains(column);
			rows.add(new JLabel(name));
			final JCheckBox checkbox = new JCheckBox();
			// Tracks the state last applied for this column, so an action event that leaves the
			// checkbox unchanged does nothing.
			final AtomicBoolean selectedState = new AtomicBoolean(selected);
			checkbox.setSelected(selected);
			checkbox.setName(name);
			checkbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					if ( checkbox.isSelected() != selectedState.get() ) {
						selectedState.set(checkbox.isSelected());
						// Only a real change of state adds or removes the column.
						if ( checkbox.isSelected() ) {
							// add
							_table.addColumn(column, newIndex(column));
						} else {
							// remove
							_table.removeColumn(column);
						}
					}
				}
			});
			rows.add(checkbox, "wrap");
		}

		root.add(rows, "wrap");

		root.add(new JButton(new AbstractAction("Done") {
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}));

		add(new JScrollPane(root));
		pack();

		// When the packed height is over 400, the dialog becomes 400 high and 20 pixels wider; for
		// example, 300 by 650 becomes 320 by 400.
		Dimension dim = getPreferredSize();
		if ( dim.height > 400 ) {
			dim.height = 400;
			setSize(dim);
			dim.width += 20;
			setSize(dim);
		}
	}

	/**
	 * The insert position is the column's index in the full list minus the hidden columns before
	 * it. For example, with all columns A B C D and A D displayed, adding C gives 2 - 1 = 1,
	 * placing it between A and D. When every column is displayed, the full index is used
	 * unchanged.
	 */
	private int newIndex(ColumnHandler<?> column) {
		int newIndex = 0;
		List<? extends ColumnHandler<?>> all = _table.getAllColumns();
		List<ColumnHandler<?>> displayed = _table.getDisplayedColumns();
		int allIndex = all.indexOf(column);
		newIndex = allIndex;

		if ( all.size() != displayed.size() ) {
			for (int i = 0; i < allIndex; ++i) {
				if ( !displayed.contains(all.get(i)) )
					--newIndex;
			}
		}

		return newIndex;
	}
}
