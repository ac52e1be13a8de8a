/*
 * Adds a row filter to a sorter. The filter is installed directly if none exists; otherwise it is
 * combined with the existing filter, so a row must pass both.
 */
package net.selnenix.swing;

import javax.swing.DefaultRowSorter;
import javax.swing.RowFilter;

public class RowFilterX {

	public static void addFilterToRowSorter(DefaultRowSorter rowSorter, RowFilter rowFilter) {
		if (rowSorter.getRowFilter() == null) {
			rowSorter.setRowFilter(rowFilter);
			return;
		}
		final RowFilter originalFilter = rowSorter.getRowFilter();
		rowSorter.setRowFilter(new RowFilter<BeanTableModel, Integer>() {

			@Override
			public boolean include(Entry<? extends BeanTableModel, ? extends Integer> entry) {
				// The existing filter runs first; the added one is consulted only for rows the
				// existing filter keeps.
				return originalFilter.include(entry) && rowFilter.include(entry);
			}

		});
	}

}
