/*
 * Renders date cells as month/day/year hour:minute text. DateTime and GregorianCalendar values are
 * first converted to Date, and other values reach the formatter unchanged.
 */
package net.selnenix.swing;

import java.awt.Component;
import java.util.GregorianCalendar;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import net.model3.chrono.DateTime;
import net.model3.text.ThreadSafeSimpleDateFormat;

public class DateCellRenderer extends DefaultTableCellRenderer {
	private ThreadSafeSimpleDateFormat _dateFormatter = new ThreadSafeSimpleDateFormat("M/d/yyyy H:mm");

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof DateTime) {
			DateTime dateTime = (DateTime) value;
			value = dateTime.asDate();
		} else if (value instanceof GregorianCalendar) {
			GregorianCalendar calendar = (GregorianCalendar) value;
			value = calendar.getTime();
		}
		// The superclass method is not called, so selection and focus colors are not applied here.
		setText(_dateFormatter.format(value));
		return this;
	}
}
