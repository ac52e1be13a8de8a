package net.selnenix.swing.datechooser;

import java.util.Observable;
import java.util.Set;

import net.model3.chrono.DateOnly;

public interface Model
{
	/**
	 * p_append follows the same rule as in addSelectedDate. CalendarPanel passes true when Ctrl is
	 * held during a drag.
	 */
	void addSelectedDates(Iterable<DateOnly> p_dates, boolean p_append);

	/**
	 * Adds the specified date to the collection of dates considered "selected." This will be a single date if the
	 * selection mode is {@link SelectionMode#Single}; otherwise one or more dates can be stored.
	 *
	 * @param p_date   DateOnly
	 * @param p_append If true, the date should be appended to the list of checked values, where such functionality is
	 *                 supported.
	 */
	void addSelectedDate(DateOnly p_date, boolean p_append);

	/**
	 * Removes the specified date from the selected dates.
	 *
	 * @param p_date DateOnly
	 */
	void removeSelectedDate(DateOnly p_date);

	/**
	 * @param p_date DateOnly
	 * @return True if selected
	 */
	boolean isDateSelected(DateOnly p_date);

	/**
	 * Returns true if the specified date can be selected.
	 *
	 * @param p_date DateOnly
	 * @return True if selectable
	 */
	boolean isSelectable(DateOnly p_date);

	/**
	 * The model determines the selection of the date chooser.
	 *
	 * @return Set
	 */
	Set<DateOnly> getSelectedDates();

	/**
	 * Observers hear every selection change. CalendarPanel rebuilds its labels and
	 * LabelDateOnlyChooser closes its popup on each notification.
	 */
	Observable getObservable();

	/**
	 * Sets the mode that the date chooser is selecting.
	 *
	 * @param p_selectionMode SelectionMode
	 */
	void setSelectionMode(SelectionMode p_selectionMode);

	/** @return true if allowing for nulls (meaning that the results are optional) */
	boolean allowNulls();

	/**
	 * Sets the option to allow nullable selections.
	 *
	 * @param allowed boolean
	 */
	void setAllowNulls(boolean allowed);

	/**
	 * DateChooserPanel calls this during init, so a new chooser starts with nothing selected.
	 */
	void clear();
}
