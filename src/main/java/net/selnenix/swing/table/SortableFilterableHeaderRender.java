/*
 * Renders each table header cell as a panel holding the column title, a "*" marker while the
 * column filter is active, a sort direction icon and, when several sort keys exist, that column's
 * position among them. A single instance is reused for every header cell. Each call therefore
 * resets every label from the table's row sorter and the model's column filter, then returns
 * itself. Sort icons come from the look and feel, and drawn triangle characters are used when it
 * supplies none.
 */
package net.selnenix.swing.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import net.selnenix.swing.IBeanTableModel;
import net.selnenix.swing.M3Panel;

public class SortableFilterableHeaderRender extends JPanel implements TableCellRenderer {

	private JLabel title;
	private JLabel order;
	private JLabel filter;
	private JLabel number;
	private StringIcon filterIcon;
	private Icon ascIcon;
	private Icon descIcon;
	private IBeanTableModel	tableModel;

	public SortableFilterableHeaderRender(final IBeanTableModel model) {
		tableModel = model;
		title = new JLabel();
		order = new JLabel();
		filter = new JLabel();
		number = new JLabel();
		ascIcon = UIManager.getIcon("Table.ascendingSortIcon");
		if (ascIcon == null) {
			ascIcon = new StringIcon("\u25B2"); //black up-pointing triangle
		}
		descIcon = UIManager.getIcon("Table.descendingSortIcon");
		if (descIcon == null) {
			descIcon = new StringIcon("\u25BC");//black down-pointing triangle
		}
		filterIcon = new StringIcon("*");
		setLayout(new BorderLayout());
		final M3Panel middle = new M3Panel();
		middle.add(title);
		middle.add(filter);
		middle.add(order);
		middle.add(number);
		add(middle, BorderLayout.CENTER);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
		final int row, final int column) {
		// The header value must be non-null.
		title.setText(value.toString());

		// Filter Icon
		boolean haveFilter = false;
		final RowSorter sorter = table.getRowSorter();
		// Filters and sort keys are indexed by model column, so the view index is converted, which
		// keeps the markers on the right column after the user reorders columns.
		final int modelIndex = table.convertColumnIndexToModel(column);
		try{
			if (tableModel.getColumnCount() > 0 && tableModel.getColumn(modelIndex).getFilter().isActive() ) {
				filter.setIcon(filterIcon);
				haveFilter = true;
			}
			if (!haveFilter) {
				filter.setIcon(null);
			}
		}
		catch (final IndexOutOfBoundsException e) {
			System.out.println(e.getMessage());
		}

		boolean haveOrder = false;

		if (sorter != null) {
			final List sortKeys = sorter.getSortKeys();
			if (!sortKeys.isEmpty()) {
				// priority is the 1-based position of the key in the list: with keys [column 3,
				// column 1], rendering column 1 skips the first key at 1, matches at 2 and shows
				// "2".
				int priority = 0;
				for (final Iterator it = sortKeys.iterator(); it.hasNext();) {
					final RowSorter.SortKey key = (RowSorter.SortKey) it.next();
					priority++;
					if (key.getColumn() == modelIndex) {
						final Icon icon = key.getSortOrder() == SortOrder.ASCENDING ? ascIcon : descIcon;
						if (sortKeys.size() > 1) {
							number.setText("" + priority++);
						}
						else {
							number.setText("");
						}
						order.setIcon(icon);
						haveOrder = true;
						break;
					}
				}
			}
		}
		// Because the component is shared, a column without a sort key must clear the icon and
		// number left over from the previous cell.
		if (!haveOrder) {
			order.setIcon(null);
			number.setText("");
		}
		return this;
	}

	/**
	 * Draws a text glyph as a fixed 12 by 12 icon, with the baseline 10 pixels below the icon's
	 * top.
	 */
	class StringIcon implements Icon {
		private String string;

		public StringIcon(final String string) {
			this.string = string;
		}

		public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
			final int offset = 10;
			g.drawString(string, x, y + offset);
		}

		public int getIconWidth() {
			return 12;
		}

		public int getIconHeight() {
			return 12;
		}
	}
}
