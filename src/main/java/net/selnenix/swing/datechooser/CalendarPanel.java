package net.selnenix.swing.datechooser;

import css.CssHelper;
import css.Stylesheet;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;
import net.model3.chrono.DateOnly;
import net.model3.chrono.DateRange;
import net.model3.chrono.DayOfWeek;
import net.model3.collections.ListX;
import net.model3.collections.MapX;
import net.model3.guice.DependencyInjector;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;

/**
 * This is a simple calendar drawn as a monthly table that fills weeks. Of the given month, the calendar
 * draws 6 rows of weeks of which partial weeks in the previous and next month may be shown.
 *
 */
public class CalendarPanel extends JPanel
{
	private static final Logger logger = LoggerHelper.getLogger();
	private static final long serialVersionUID = 1L;

	@SuppressWarnings({"MethodMayBeStatic", "AssignmentToStaticFieldFromInstanceMethod", "StaticVariableUsedBeforeInitialization"})
	public static Stylesheet getStylesheet()
	{
		return DependencyInjector.getInstance(Stylesheet.class);
	}

	/**
	 * Six rows of seven give 42 cells, enough for any month. For example, a 31-day month whose 1st
	 * falls in the last column needs 6 leading cells plus 31 days, which is 37 cells, or six rows.
	 */
	int _numberOfWeeksToShow = 6;
	Model _model;
	Observer _modelObserver;
	DateOnly _calendarStartDate;
	List<DayOfWeek> _daysOfWeek;
	List<JLabel> _northHeader = ListX.create();
	List<List<DayLabel>> _weeks = ListX.create();
	JLabel _upperLeftCorner;
	Map<DateOnly, DayLabel> _dateToLabelMap = MapX.create();
	DayLabel _dragStart;
	DayLabel _dragEnd;
	boolean _dragLeftSingleCell;
	/**
	 * Starts true so the first paint fills every label and header.
	 */
	boolean _reset = true;
	/**
	 * The default painter returns null, which DayLabel treats as Selectable, so no date gets a
	 * special state until a real painter is set.
	 */
	BackgroundPainter _backgroundPainter = new BackgroundPainter()
	{
		@Override
		public DayLabel.State getState(DateOnly p_date) { return null; }

		@Override
		public void setCalendarPanel(CalendarPanel p_calendarPanel) { }
	};

	/**
	 * Constructor
	 *
	 * @param p_selectionMode SelectionMode
	 */
	public CalendarPanel(SelectionMode p_selectionMode)
	{
		this();
		// this() has already created the ModelImpl, so the mode is applied to that model.
		_model.setSelectionMode(p_selectionMode);
	}

	/**
	 * Default constructor
	 */
	public CalendarPanel()
	{
		setLayout(new MigLayout("insets 0, gap 0 0"));
		// The model comes before the labels because setDate reads selection from _model. Any model
		// notification before the weeks exist would reach resetDayLabels with an empty _weeks.
		setModel(new ModelImpl());

		//
		// Create labels
		//

		for (DayOfWeek dayOfWeek : getDaysOfWeek())
		{
			JLabel label = createHeaderLabel();
			_northHeader.add(label);
			// The seventh header ends the MigLayout row, so the day grid starts on a new line.
			if (isLastDayOfWeek(dayOfWeek))
			{
				add(label, "wrap");
			}
			else
			{
				add(label);
			}
		}

		//<editor-fold defaultstate="collapsed" desc="blown up for clarity">
		for (int weekNumber = 0; weekNumber < _numberOfWeeksToShow; weekNumber++)
		{
			createHeaderLabel();

			List<DayLabel> week = ListX.create();
			_weeks.add(week);

			for (int index = 0; index < 7; index++)
			{
				DayLabel dayLabel = new DayLabel(this);

				week.add(dayLabel);

				String constraints = "";
				// Index 6 is the seventh cell, and "wrap" starts the next week on a new row.
				if (index == 6) { constraints += ",wrap"; }
				add(dayLabel, constraints);
			}
		}
		//</editor-fold>

		//
		// Set dates
		//

		setCalendarStartDate(new DateOnly());
		// Empty labels leave the panel 0x0, so it is never painted and paint could not fill them.
		resetHeaders();
	}

	/**
	 * Creates a header label and configures the appearance.
	 *
	 * @return JLabel
	 */
	JLabel createHeaderLabel()
	{
		JLabel headerLabel = new JLabel();

		CssHelper.addStyleClass(headerLabel, "DateChooser-header");

		return headerLabel;
	}

	/**
	 * Set the first day of the week in the calendar. This value gets rotated into the first position of the week
	 * labels. This is {@link DayOfWeek#Sunday} by default.
	 *
	 * @param p_dayOfWeek Day of the week that is first in displays
	 */
	public void setFirstDayOfWeek(DayOfWeek p_dayOfWeek)
	{
		initDaysOfWeek(p_dayOfWeek);

		// The first cell lies at most six days before the 1st, so six days on is in the shown month;
		// the grid then restarts on the new first day.
		setCalendarStartDate(_calendarStartDate.addDays(6));
	}

	/** Resets all the headers and labels. */
	@SuppressWarnings("ClassReferencesSubclass")
	void resetHeaders()
	{
		resetNorthHeader();
		resetWestHeader();
		resetDayLabels();
	}

	/** Resets the North Header with the two-letter day-of-week abbreviations. */
	void resetNorthHeader()
	{
		int index = 0;

		for (DayOfWeek dayOfWeek : getDaysOfWeek())
		{
			// Relies on _northHeader holding exactly seven labels in the same order as
			// getDaysOfWeek.
			_northHeader.get(index).setText(dayOfWeek.getTwoLetterAbbr());
			index++;
		}
	}

	/** Resets the West Header. Currently does nothing. */
	@SuppressWarnings("RedundantMethodOverride")
	void resetWestHeader()
	{
	}

	/** Resets all day labels, applying data from the model. */
	public void resetDayLabels()
	{
		// Walks 42 consecutive days from the first cell and rebuilds the date-to-label map. Each
		// date maps to exactly one label.
		DateOnly currentDate = _calendarStartDate;

		_dateToLabelMap.clear();

		for (int row = 0; row < _numberOfWeeksToShow; row++)
		{
			for (DayLabel dayLabel : _weeks.get(row))
			{
				dayLabel.setText("" + currentDate.getDay());
				dayLabel.setDate(currentDate);
				_dateToLabelMap.put(currentDate, dayLabel);
				currentDate = currentDate.addDays(1);
			}
		}
	}

	/**
	 * This will equal the first calendar cell. This is likely not the 1st if the
	 * month starts mid-week.
	 *
	 * @return the calendarStartDate.
	 */
	public DateOnly getCalendarStartDate()
	{
		return _calendarStartDate;
	}

	/**
	 * Sets the start day of the calendar. Note that this is not the 1st of the month, necessarily, but
	 *  the first calendar cell. This is most frequently done BEFORE the Y/M values are set.
	 *
	 * @param p_calendarStartDate the calendarStartDate to set
	 */
	public void setCalendarStartDate(DateOnly p_calendarStartDate)
	{
		// Day of month is dropped, so any date in the month gives the same grid.
		_calendarStartDate = new DateOnly(p_calendarStartDate.getYear(), p_calendarStartDate.getMonth(), 1);

		// Steps back to the configured first weekday, at most six days. For example, a 1st on a
		// Wednesday with Sunday first steps back 3 days.
		while (_calendarStartDate.getDayOfWeek() != getFirstDayInWeek())
		{
			_calendarStartDate = _calendarStartDate.addDays(-1);
		}

		scheduleReset();
	}

	/**
	 * Returns true if the specified day is the last in the week.
	 *
	 * @param p_day DayOfWeek
	 * @return True if the specified day is the last in the week.
	 */
	boolean isLastDayOfWeek(DayOfWeek p_day)
	{
		boolean retval;

		// Position 6 is the last of seven.
		retval = (getDaysOfWeek().indexOf(p_day) == 6);

		return retval;
	}

	/**
	 * Populates the {@link #_daysOfWeek} field.
	 *
	 * @param p_dayOfWeek First day of the week.
	 */
	void initDaysOfWeek(DayOfWeek p_dayOfWeek)
	{
		DayOfWeek currentDayOfWeek;

		_daysOfWeek = ListX.create();
		currentDayOfWeek = p_dayOfWeek;
		// Rotates through seven days from the given one, so Monday yields Monday through Sunday.
		for (int index = 0; index < 7; index++)
		{
			_daysOfWeek.add(currentDayOfWeek);
			currentDayOfWeek = currentDayOfWeek.nextDay();
		}
	}

	/**
	 * The first day in the week.
	 *
	 * @return  SunDay by default.
	 */
	@SuppressWarnings("ClassReferencesSubclass")
	DayOfWeek getFirstDayInWeek()
	{
		return getDaysOfWeek().get(0);
	}

	/**
	 * The days of the week in the order that they are rendered.
	 * Corresponds to the {@link #_northHeader} labels with a one to one relationship.
	 *
	 * @return List of days of the week in the specified order.
	 */
	@SuppressWarnings("ClassReferencesSubclass")
	List<DayOfWeek> getDaysOfWeek()
	{
		// Sunday is used if no first day was set. The constructor relies on this before any setter
		// can run.
		if (_daysOfWeek == null)
		{
			initDaysOfWeek(DayOfWeek.Sunday);
		}

		return _daysOfWeek;
	}

	/**
	 * The {@link DateRange} specifies the range of days that corresponds to which {@link DayLabel}s
	 * are hovered over.
	 *
	 * @param p_dateRange Specified date range
	 */
	void setDragHover(DateRange p_dateRange)
	{
		DayLabel dayLabel;

		for (Iterator<DayLabel> labelIt = _dateToLabelMap.values().iterator(); labelIt.hasNext(); )
		{
			dayLabel = labelIt.next();
			// Disabled labels keep their state. Every other label shows either DragHover or its
			// resting state.
			if (dayLabel.isDisabled())
			{ /* do nothing */
			}
			else if (p_dateRange.contains(dayLabel._date))
			{
				dayLabel.setState(DayLabel.State.DragHover);
			}
			else
			{
				dayLabel.resetToSelectableState();
			}
		}
	}

	/**
	 * @param p_dayLabel DateChooserDayLabel
	 */
	void setDragStart(DayLabel p_dayLabel)
	{
		_dragLeftSingleCell = false;
		// Start and end are the same label, so a press with no movement counts as a single-cell
		// click.
		_dragStart = p_dayLabel;
		_dragEnd = _dragStart;
	}

	/**
	 * @param p_dayLabel DateChooserDayLabel
	 */
	void setDragEnd(DayLabel p_dayLabel)
	{
		//
		// Note that this method can be called by mouseDragged, mouseEntered, and maybe mouseMoved.
		//

		if (_dragStart != _dragEnd)
		{
			_dragLeftSingleCell = true;
		}

		_dragEnd = p_dayLabel;
		// The range runs from the press label to the current label, in whichever order the user
		// dragged.
		setDragHover(new DateRange(_dragStart._date, _dragEnd._date));
	}

	/**
	 * This is the mouse
	 * listener handler from the {@link DayLabel}.
	 *
	 * @param p_dayLabel DateChooserDayLabel
	 * @param p_event    MouseEvent
	 */
	void mousePressed(DayLabel p_dayLabel, MouseEvent p_event)
	{
		setDragStart(p_dayLabel);
	}

	/**
	 * This is the mouse
	 * listener handler from the {@link DayLabel}.
	 *
	 * @param p_dateChooserDayLabel DateChooserDayLabel
	 * @param p_event        MouseEvent
	 */
	void mouseReleased(DayLabel p_dateChooserDayLabel, MouseEvent p_event)
	{
		if (p_dateChooserDayLabel != null)
		{
			//
			// If only one cell is dragged over....
			//
			if ((_dragStart == null || _dragEnd == null) || _dragStart.equals(_dragEnd))
			{
				// Ctrl toggles this date while keeping the others. A plain click replaces the
				// selection.
				if (getAdditivity(p_event) == true)
				{
					if (p_dateChooserDayLabel.isSelected())
					{
						_model.removeSelectedDate(p_dateChooserDayLabel._date);
					}
					else
					{
						_model.addSelectedDate(p_dateChooserDayLabel._date, true);
					}
				}
				else
				{
					_model.addSelectedDate(p_dateChooserDayLabel._date, false);
				}
			}
			else
			{
				// The range ends at the label under the release point, not at _dragEnd.
				DateRange dateRange = new DateRange(_dragStart._date, p_dateChooserDayLabel._date);

				_model.addSelectedDates(dateRange.asSet(), getAdditivity(p_event));
			}
			// The old and new values differ so the event is always delivered. Swing skips change
			// events whose old and new values are equal.
			firePropertyChange("days", 0, 1);
		}
		// Runs even when the release lands outside any day cell, so no drag state survives the
		// gesture.
		abortDragging();
	}

	/**
	 * Returns true if the specified mouse event is "adding" the day selected.
	 *
	 * @param p_event MouseEvent
	 * @return True if additive
	 */
	boolean getAdditivity(MouseEvent p_event)
	{
		boolean retval;

		retval = (p_event.getModifiers() & MouseEvent.CTRL_MASK) > 0;
		return retval;
	}

	/**
	 * Called by the mouse event handlers when a drag is aborted (such as by mouse to the edge).
	 */
	void abortDragging()
	{
		_dragLeftSingleCell = false;
		_dragStart = null;
		_dragEnd = null;
		// Passing through setDragHover returns enabled labels outside the range to their resting
		// state.
		setDragHover(new DateRange());
	}

	/**
	 * Returns true if a drag is in progress.
	 *
	 * @return True if a drag is in progress.
	 */
	boolean isDragging()
	{
		return _dragStart != null;
	}

	/**
	 * Background Painter for selected dates.
	 *
	 * @return BackgroundPainter
	 */
	public BackgroundPainter getBackgroundPainter()
	{
		return _backgroundPainter;
	}

	/**
	 * Sets the Background Painter.
	 *
	 * @param p_backgroundPainter Background Painter
	 */
	public void setBackgroundPainter(BackgroundPainter p_backgroundPainter)
	{
		_backgroundPainter = p_backgroundPainter;
		// Gives the painter its panel before the labels are repainted with its states.
		_backgroundPainter.setCalendarPanel(this);
		scheduleReset();
	}

	/** @return the model */
	public Model getModel()
	{
		return _model;
	}

	/**
	 * Sets the model.
	 *
	 * @param model Model
	 */
	public void setModel(Model model)
	{
		if (_model != null) { _model.getObservable().deleteObserver(_modelObserver); }
		_model = model;
		// Every model change rebuilds the labels at once, without waiting for paint.
		_model.getObservable().addObserver(_modelObserver = new Observer()
			{
				@Override
				public void update(Observable o, Object arg) { resetDayLabels(); }

			});
		scheduleReset();
	}

	/**
	 * Sets {@link #_reset} to true. This will cause {@link #paint(Graphics)} to call {@link #resetDayLabels()} and
	 * {@link #resetHeaders()}.
	 */
	public void scheduleReset()
	{
		// Deferring the rebuild to paint collapses several setter calls into one rebuild.
		_reset = true;
		repaint();
	}

	/**
	 *
	 * @param p_graphics Graphics
	 */
	@Override
	public void paint(Graphics p_graphics)
	{
		// Rebuild happens before super.paint so the labels draw with current text and states.
		if (_reset == true)
		{
			resetDayLabels();
			resetHeaders();
			_reset = false;
		}
		super.paint(p_graphics);
	}
}
