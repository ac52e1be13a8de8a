package net.selnenix.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.RowFilter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.java.dev.properties.container.IPropertyContext;
import net.model3.collections.ListX;
import net.model3.lang.ObjectX;

/**
 * A generic component that lets you add a filter for a table model. Displays a bunch of checkboxes - one for each row value (e.g. all jobs have a department.) You can unselect certain values so that those rows are excluded.
 */
public class CheckBoxFilterComponent extends JPanel {
	private static final long serialVersionUID = 1L;
	private BeanTableModel<Object> _tableModel;
	private ColumnHandler<Object> _column;
	/**
	 * Column values currently present in the model; rebuilt on every refresh.
	 */
	private Set<Object> _values = new HashSet<Object>();
	private List<JCheckBox> _checkBoxes = ListX.create();
	private RowFilter<BeanTableModel<Object>, Integer> _rowFilter;
	/**
	 * Values whose rows pass the filter. Entries are added and removed but never pruned, so a
	 * deselected value stays deselected if it disappears and later returns.
	 */
	private Set<Object> _allowedValues = new HashSet<Object>();
	private Set<Object> _seenValues = new HashSet<Object>();

	public CheckBoxFilterComponent(final BeanTableModel<?> model, final IPropertyContext context) {
		this(model, new PropertyContextColumnHandler(context));
	}

	public CheckBoxFilterComponent(final BeanTableModel<?> model, final ColumnHandler<?> handler) {
		_tableModel = (BeanTableModel<Object>) model;
		_column = (ColumnHandler<Object>) handler;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Every table model change rebuilds the checkbox list from the current rows.
		_tableModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				refreshCheckBoxes();
			}
		});
		// The refresh must run before the filter is installed so that _allowedValues already holds
		// every initial value; otherwise the sorter would hide all rows.
		refreshCheckBoxes();
		RowFilterX.addFilterToRowSorter(_tableModel.getRowSorter(), getRowFilter());
	}

	/**
	 * Gets all of the cell values for the attached column to find out which checkboxes need to be displayed.
	 */
	public void refreshCheckBoxes() {
		_values.clear();
		int row = 0;
		for (Object bean : _tableModel.getRows()) {
			Object columnValue = _column.getColumnValue(bean, row);
			// A null value gets no checkbox; the row filter lets its rows through.
			if (columnValue != null)
				_values.add(columnValue);
			row++;
		}
		// Every distinct column value must be Comparable and comparable with the others, or the
		// sort throws.
		List<Comparable> sortedValues = ObjectX.magicast(ListX.create(_values));
		Collections.sort(sortedValues);

		// hide and clear the existing checkboxes so they can be reused
		for (JCheckBox checkBox : _checkBoxes) {
			checkBox.setVisible(false);
			checkBox.setSelected(false);
		}

		// reuse existing checkboxes and create new ones as-needed
		for (int i = 0; i < sortedValues.size(); i++) {
			final Object value = sortedValues.get(i);
			JCheckBox checkBox;
			// Checkboxes are reused by position, so a box may now stand for a different value than
			// before. The listener therefore reads the "value" client property at click time
			// instead of capturing a value.
			if (i < _checkBoxes.size()) {
				checkBox = _checkBoxes.get(i);
			} else {
				final JCheckBox newCheckBox = checkBox = new JCheckBox();
				newCheckBox.setSelected(true);
				newCheckBox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						boolean selected = newCheckBox.isSelected();
						// ctrl-click sets all other checkboxes to the opposite state
						if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
							boolean sel = !selected;
							for (JCheckBox other : _checkBoxes) {
								if (other == newCheckBox) {
									continue;
								}
								other.setSelected(sel);
								Object val = other.getClientProperty("value");
								if (sel) {
									_allowedValues.add(val);
								} else {
									_allowedValues.remove(val);
								}
							}
						}
						Object val = newCheckBox.getClientProperty("value");
						if (selected) {
							_allowedValues.add(val);
						} else {
							_allowedValues.remove(val);
						}
						filterChanged();
					}
				});
				_checkBoxes.add(checkBox);
				add(checkBox);
			}
			// A value seen for the first time starts out allowed, on a new or a reused box.
			if (_seenValues.add(value))
				_allowedValues.add(value);
			checkBox.setSelected(_allowedValues.contains(value));
			checkBox.putClientProperty("value", value);
			checkBox.setText(value.toString());
			checkBox.setVisible(true);
		}

		// Visibility changes alter the panel's layout, so it is revalidated and repainted.
		invalidate();
		validate();
		repaint();
	}

	void filterChanged() {
		// Re-sorting makes the sorter run the row filter again against the updated _allowedValues.
		_tableModel.getRowSorter().sort();
	}

	public RowFilter<BeanTableModel<Object>, Integer> getRowFilter() {
		// Built once, so the instance installed on the row sorter is the same one every caller
		// gets.
		if (_rowFilter == null) {
			// before you can add a filter to the rowSorter you have to create a RowFilter
			_rowFilter = new RowFilter<BeanTableModel<Object>, Integer>() {
				@Override
				public boolean include(Entry<? extends BeanTableModel<Object>, ? extends Integer> entry) {
					// The entry identifier is the model row index, not the view index.
					Object bean = _tableModel.getRow(entry.getIdentifier());
					Object columnValue = _column.getColumnValue(bean, entry.getIdentifier());
					return columnValue == null || _allowedValues.contains(columnValue);
				}
			};
		}
		return _rowFilter;
	}

	public boolean isSelected(final Object value) {
		return _allowedValues.contains(value);
	}
}
