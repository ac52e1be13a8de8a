package net.selnenix.swing.datechooser;

import net.model3.chrono.DateOnly;

/**
 * Hook to allow external code to paint the background of the date chooser.
 *
 */
public interface BackgroundPainter
{
	/**
	 * <p>
	 * Return a {@link State} value to change the appearance of the label to indicate something about the specified
	 * date.</p>
	 *
	 * @param date Specified date
	 * @return State
	 */
	DayLabel.State getState(DateOnly date);

	/**
	 * Called as part of the {@link CalendarPanel#setBackgroundPainter(BackgroundPainter)}.<br>
	 * Useful in binding the CalendarPanelBackgroundPainter to the CalendarPanel.
	 *
	 * @param calendarPanel Calendar date chooser
	 */
	void setCalendarPanel(CalendarPanel calendarPanel);
}
