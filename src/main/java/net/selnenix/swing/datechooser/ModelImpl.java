/*
 * Holds the set of selected dates for a date chooser and tells observers about additions and
 * removals through java.util.Observable. Adds go through addSelectedDates and removals through
 * removeSelectedDate, and both end in fireModelChangeEvent. The selection mode decides whether an
 * add replaces the set or extends it.
 */
package net.selnenix.swing.datechooser;

import java.util.Observable;
import java.util.Set;

import net.model3.chrono.DateOnly;
import net.model3.collections.SetX;

public class ModelImpl extends Observable implements Model {


	SelectionMode _selectionMode=SelectionMode.Single;
	Set<DateOnly> _selectedDates=SetX.create();
	boolean _allowNulls;
	
	@Override
	public boolean isDateSelected(DateOnly date) {
		return _selectedDates.contains(date);
	}

	@Override
	public void addSelectedDate(DateOnly date,boolean append) {
		addSelectedDates(SetX.create(date), append);	
	}

	@Override
	public void addSelectedDates(Iterable<DateOnly> dates,boolean append) {
		// Only Multi mode may extend the selection; in Single and Range mode every add replaces
		// the current set.
		if (_selectionMode!=SelectionMode.Multi)
			append=false;

		if (!append)
			_selectedDates.clear();
		
		for (DateOnly date:dates) {
			
			if (isSelectable(date)) {
				_selectedDates.add(date);
				// In Single mode only the first selectable date is kept, so passing three dates
				// selects just the first.
				if (_selectionMode==SelectionMode.Single)
					break;
			}
			date.addDays(1);
		}
		
		fireModelChangeEvent();
	}

	private void fireModelChangeEvent() {
		// setChanged must come first, because Observable.notifyObservers does nothing unless the
		// changed flag is set.
		setChanged();
		notifyObservers();
	}

	@Override
	public Set<DateOnly> getSelectedDates() {
		return _selectedDates;
	}

	@Override
	public void removeSelectedDate(DateOnly date) {
		if (getSelectedDates().contains(date)) {
			// the last selected date stays unless nulls are allowed
			if (getSelectedDates().size()!=1 || allowNulls())
				_selectedDates.remove(date);
		}
		// Observers are notified even when nothing was removed.
		fireModelChangeEvent();
	}


	@Override
	public boolean isSelectable(DateOnly date) {
		return true;
	}

	@Override
	public Observable getObservable() {
		return this;
	}

	@Override
	public void setSelectionMode(SelectionMode mode) {
		_selectionMode=mode;
	}

	@Override
	public void setAllowNulls(boolean value) {
		_allowNulls=value;
		// Turning nulls off while nothing is selected selects a new DateOnly, which also notifies
		// observers.
		if (!value && getSelectedDates().size()==0)
			addSelectedDate(new DateOnly(), false);

	}

	@Override
	public boolean allowNulls() {
		return _allowNulls;
	}

	@Override
	public void clear() {
		_selectedDates.clear();
	}

}
