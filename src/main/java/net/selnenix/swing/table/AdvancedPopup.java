/*
 * A popup menu for a table helper with two entries. Each entry closes the popup and opens a modal
 * dialog over the table's window: one sorts by several columns, and the other chooses which
 * columns are shown.
 */
package net.selnenix.swing.table;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.selnenix.swing.popup.AbstractPopup;

public class AdvancedPopup extends AbstractPopup {

	final static Logger		logger		= LoggerHelper.getLogger();

	final TableModelColumnHelper	_table;

	public AdvancedPopup(TableModelColumnHelper table, Point locationOnScreen) {
		super(table.getTableImpl(), locationOnScreen);
		this._table = table;
		// The popup is built and placed on screen as part of construction.
		initView();
	}

	@Override
	protected void addComponentsToPanel() {
		addItem("Advanced Sorting", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing happens first so the popup is gone before the modal dialog's setVisible
				// blocks.
				close();
				AdvancedSorter sorter = new AdvancedSorter(SwingUtilities.getWindowAncestor(_table.getTableImpl()), _table.getTableImpl());
				sorter.setVisible(true);
			}
		});
		addItem("Add/Remove Columns", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
				ColumnChooser chooser = new ColumnChooser(SwingUtilities.getWindowAncestor(_table.getTableImpl()), _table);
				chooser.setVisible(true);
			}
		});
	}
}
