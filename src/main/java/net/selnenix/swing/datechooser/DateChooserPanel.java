package net.selnenix.swing.datechooser;

import com.jidesoft.swing.JideButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import net.model3.chrono.DateOnly;
import net.model3.chrono.Month;
import net.selnenix.swing.M3Layout;
import net.selnenix.swing.QuickCombo;

@SuppressWarnings("ClassReferencesSubclass")
public class DateChooserPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private CalendarPanel _calendarPanel = new CalendarPanel();
	private QuickCombo _yearCB;
	private QuickCombo _monthCB;
	private JPanel _header;
	private DateOnly _viewMonth;
	/**
	 * Offsets from the view year. With view year Y, the list runs from Y-50 to Y+5 in 15 entries.
	 * It must contain 0 for the view year to be selectable in the combo.
	 */
	int[] _yearsPattern = { -50, -25, -15, -10, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5 };

	public DateChooserPanel()
	{
		this(new DateOnly());
	}

	public DateChooserPanel(DateOnly date)
	{
		this(date, SelectionMode.Single);
	}

	public DateChooserPanel(DateOnly date, SelectionMode p_selectionMode)
	{
		// The mode is set before init, which clears the model's selection.
		_calendarPanel.getModel().setSelectionMode(p_selectionMode);
		init();
		// A null date selects nothing and shows the current month.
		if (date != null)
		{
			setValue(date);
			setViewMonth(date);
		}
		else
		{
			setViewMonth(new DateOnly());
		}
	}

	/** Initializer. */
	private void init()
	{
		setLayout(new M3Layout("insets 0"));

		//
		// The header contains the month and year navigation.
		//

		_header = new JPanel(new M3Layout("insets 0,gap 0"));

		//
		// Month (west-ward)
		//

		JideButton prevMonth_btn = new JideButton("<");

		_header.add(prevMonth_btn);
		prevMonth_btn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent p_actionEvent) { incrementView(0, -1); }

			});
		_monthCB = new QuickCombo(Month.values());
		_monthCB.addActionListener(new DateWidgetActionListener());
		_header.add(_monthCB, "span 2");

		JideButton nextMonth_btn = new JideButton(">");

		_header.add(nextMonth_btn, "gap 0 unrel");
		nextMonth_btn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent p_actionEvent) { incrementView(0, 1); }

			});

		//
		// Year (east-ward)
		//

		JideButton prevYear_btn = new JideButton("<");

		_header.add(prevYear_btn);
		prevYear_btn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent p_actionEvent) { incrementView(-1, 0); }

			});
		_yearCB = new QuickCombo();
		_yearCB.addActionListener(new DateWidgetActionListener());
		_header.add(_yearCB);

		JideButton nextYear_btn = new JideButton(">");

		_header.add(nextYear_btn);
		nextYear_btn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent p_actionEvent) { incrementView(1, 0); }

			});
		_calendarPanel.getModel().clear();

		add(_header, "alignx 50%,wrap");
		add(_calendarPanel, "span");
	}

	/**
	 * Moves the view by the specified number of years and months. This is kind of a convenience method that is called
	 * from {@link #init()}.
	 *
	 * @param p_years  Adjustment value
	 * @param p_months Adjustment value
	 */
	void incrementView(int p_years, int p_months)
	{
		// Months are added before years.
		setViewMonth(_viewMonth.add(Calendar.MONTH, p_months).add(Calendar.YEAR, p_years));
	}

	/**
	 * Returns the selected dates.
	 *
	 * @return Set of selected dates
	 */
	public Set<DateOnly> getValue() { return _calendarPanel.getModel().getSelectedDates(); }

	/**
	 * Selects the specified date.
	 *
	 * @param date Date
	 */
	public void setValue(DateOnly date) { _calendarPanel.getModel().addSelectedDate(date, false); }

	/**
	 * Returns the underlying calendar panel (if you have to....)
	 *
	 * @return CalendarPanel
	 */
	public CalendarPanel getCalendarPanel() { return _calendarPanel; }

	/**
	 * Selects the specified dates.
	 *
	 * @param set Set
	 */
	public void setValue(Set<DateOnly> set) { _calendarPanel.getModel().addSelectedDates(set, false); }

	/**
	 * Navigates the display up the calendar to the specified month. If the date has a DAY-OF-MONTH greater than 1, then
	 * this will be coerced to the 1st.
	 *
	 * @param p_date DateOnly
	 */
	public void setViewMonth(DateOnly p_date)
	{
		DateOnly viewMonth;

		//
		// As long as we get the viewMonth below...
		//

		if (p_date == null) { p_date = new DateOnly(); }

		// The old view is kept to decide below whether the year list must be rebuilt.
		viewMonth = _viewMonth;
		if (p_date.getDay() == 1) { _viewMonth = p_date; }
		else { _viewMonth = new DateOnly(p_date.getYear(), p_date.getMonth(), 1); }

		_monthCB.setSelectedIndex(p_date.getMonthIndex());
		_yearCB.setSelectedItem(p_date.getYear());
		// The calendar snaps the date to the 1st itself.
		_calendarPanel.setCalendarStartDate(p_date);

		// The year list is rebuilt only when the year changes, so picking a year already in the
		// list does not reshuffle it.
		if (viewMonth == null || viewMonth.getYear() != p_date.getYear())
		{
			resetYears();
		}
	}

	/**
	 * The numbers to use as the pattern of years that are shown,
	 * relative to the year of the view month.
	 *
	 * @return int[]
	 */
	public int[] getYearsPattern()
	{
		return _yearsPattern;
	}

	/**
	 * Sets the years pattern
	 *
	 * @param p_yearsPattern int[]
	 */
	public void setYearsPattern(int[] p_yearsPattern)
	{
		_yearsPattern = p_yearsPattern;
	}

	/** Populates the years widget. */
	private void resetYears()
	{
		DefaultComboBoxModel yearModel = new DefaultComboBoxModel();
		int yearBase = _viewMonth.getYear();

		for (int yearx : _yearsPattern)
		{
			yearModel.addElement(yearBase + yearx);
		}
		yearModel.setSelectedItem(_viewMonth.getYear());
		_yearCB.setModel(yearModel);
	}

	private class DateWidgetActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent p_actionEvent)
		{
			Month clipMonth;
			int clipYear;
			DateOnly date;

			clipMonth = (Month) _monthCB.getSelectedItem();
			// Year items are Integers, as added by resetYears.
			clipYear = (Integer) _yearCB.getSelectedItem();
			date = new DateOnly(clipYear, clipMonth, 1);
			setViewMonth(date);
		}

	}

	public QuickCombo getMonthCombo()
	{
		return _monthCB;
	}

	public QuickCombo getYearCombo()
	{
		return _yearCB;
	}
}
