package net.selnenix.swing.datechooser;

import css.CssHelper;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import net.model3.chrono.DateOnly;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;

/**
 * This label appears in the DateChooser and maintains selection state.
 *
 */
@SuppressWarnings("ClassReferencesSubclass")
public class DayLabel extends JLabel
{
	private static final Logger logger = LoggerHelper.getLogger();

	@SuppressWarnings("FieldCanBeLocal")
	private static final long serialVersionUID = 1L;

	private final CalendarPanel _dateChooser;
	DateOnly _date;
	boolean _selected = false;
	boolean _today = false;
	/**
	 * setState keeps a CSS style class named after _state, so the class always matches the state.
	 */
	State _state = State.Selectable;

	/**
	 * This defines states that the date chooser cell can be in.
	 */
	public enum State
	{
		/** The day cannot be selected. */
		Disabled,
		/** This is the default state for a day that is in the showable range. */
		Selectable,
		/** The date has been checked */
		Selected,
		/** Indicates that there are bookings on the day, but is not full. No bookings exist spans this day. */
		BookingOpen,
		/** Indicates that there are bookings on the day, but is not full. One or more bookings span this day. */
		BookingPartial,
		/** Indicates that this date represents a day that all bookings are booked. */
		BookingFull,
		/**
		 * Indicates that the mouse is over this state and the value will toggle from it's current state. Note that the
		 * last state is retained and will change back to that state when the mouse exits.
		 */
		MouseHover,
		/**
		 * Means this label is part of the drag range. This takes absolute precedence over the {@link #MouseHover} state.
		 */
		DragHover
	}

	/**
	 * Constructor.
	 *
	 * @param p_dateChooser DateChooser
	 */
	@SuppressWarnings({"OverriddenMethodCallDuringObjectConstruction", "MethodWithMultipleReturnPoints"})
	public DayLabel(CalendarPanel p_dateChooser)
	{
		super();

		_dateChooser = p_dateChooser;
		setName("day");
		CssHelper.addStyleClass(this, _state.name());

		MouseAdapter mouseHandler = new MouseAdapter()
		{
			/**
			 * The button pressed starts a drag. This method initializes the drag range with the value of this day.
			 *
			 * @param e the event to be processed
			 */
			@Override
			public void mousePressed(MouseEvent e)
			{
				_dateChooser.mousePressed(DayLabel.this, e);
			}

			/**
			 * The button pressed starts a drag. This method finalizes the drag by setting the end date range.
			 *
			 * @param e the event to be processed
			 */
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Swing delivers release and drag events to the label where the press began. The
				// label actually under the pointer is found here and is null outside any day cell.
				DayLabel sibling = getSibling(e.getPoint());

				_dateChooser.mouseReleased(sibling, e);
			}

			/**
			 * As the mouse drags from cell to cell, the labels are determined and the calendar panel will handle the
			 * display.
			 *
			 * @param e the event to be processed
			 */
			@Override
			public void mouseDragged(MouseEvent e)
			{
				DayLabel sibling = getSibling(e.getPoint());

				if (sibling != null)
				{
					_dateChooser.setDragEnd(sibling);
				}
			}

			/**
			 * Called by the mouse adapter handling the mouse move (hover) event.
			 * If the mouse is down, then we set the end date range, otherwise we set the hover.
			 *
			 * @param e MouseEvent
			 */
			@Override
			public void mouseEntered(MouseEvent e)
			{
				//
				// V.E.R.Y. important. A drag hover supersedes (visually) dates that can normally be checked off.
				//

				if (_dateChooser.isDragging())
				{
					//
					// Only set the drag end if this cell is "mouse dragged" over. If the mouse is NOT down, we don't want to
					// set this value.
					//

					if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) > 0)
					{
						_dateChooser.setDragEnd(DayLabel.this);
					}
					else
					{
						//
						// Dragging was occurring and they let up the mouse button.
						//

						_dateChooser.abortDragging();
					}
				}
				else if (isEnabled() == false) { /* do nothing */ }
				//
				// Only change the date label state if it is in a selectable state.
				//
				else if (isInSelectableState() == false) { /* do nothing */ }
				else
				{
					// Hover is applied only from selectable states, and mouseExited restores the
					// resting state.
					setState(State.MouseHover);
				}
			}

			/**
			 * Called by the mouse adapter.
			 *
			 * @param e MouseEvent
			 */
			@Override
			public void mouseExited(MouseEvent e)
			{
				if (isEnabled() == false) { /* do nothing */ }
				else if (_state == State.MouseHover)
				{
					resetToSelectableState();
				}
			}
		};

		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	/**
	 * Returns the DateChooserDayLabel object, if any, under the mouse on the calendar.
	 *
	 * @param point Point of the Mouse
	 * @return Component
	 */
	DayLabel getSibling(Point point)
	{
		// Converts from label coordinates to panel coordinates by adding this label's offset.
		// getPoint returns a copy, so the event is not changed.
		point.x = point.x + getX();
		point.y = point.y + getY();

		Component component = _dateChooser.getComponentAt(point);
		if (component instanceof DayLabel)
		{
			return (DayLabel) component;
		}
		else { return null; }
	}

	/**
	 * Sets the date for this label
	 *
	 * @param p_date the date to set
	 */
	public void setDate(DateOnly p_date)
	{
		_date = p_date;
		// Selection and the today flag are recomputed whenever a label is given a date.
		_selected = _dateChooser._model.isDateSelected(_date);
		_today = _date.equals(new DateOnly());

		if (_dateChooser._model.isSelectable(p_date) == false)
		{
			setState(State.Disabled);
		}
		else
		{
			resetToSelectableState();
		}

		CssHelper.enableStyleClass(this, _today, "today");
	}

	/**
	 * Display the specified state.
	 *
	 * @param p_state State
	 */
	public void setState(DayLabel.State p_state)
	{
		if (p_state == null)
		{
			throw new NullPointerException();
		}
		else if (_state != p_state)
		{
			// The old style class is removed before the new one is added, so exactly one state
			// class is present.
			CssHelper.removeStyleClass(this, _state.name());
			_state = p_state;
			CssHelper.addStyleClass(this, _state.name());
		}
	}

	/**
	 * Returns true if this label is checkable. This equals true for the Selectable, Selected and Booking* states.
	 *
	 * @return True if checkable
	 */
	@SuppressWarnings({"CallToStringEquals", "BooleanMethodNameMustStartWithQuestion"})
	public boolean isInSelectableState()
	{
		if (_state == State.BookingFull ||
			_state == State.BookingOpen ||
			_state == State.BookingPartial ||
			_state == State.Selectable ||
			_state == State.Selected)
		{ return true; }
		else
		{ return false; }
	}

	/**
	 * <p>Sets the state of this label to either {@link State#Selected} or  (Booking*) if
	 * {@link #isInSelectableState()} is true.</p>
	 * <p>This method should not leave the state as hover!</p>
	 * <p>Calls {@link #setState(State)}. If the Selected state is NOT true, then the calendar panel's background
	 * painter is asked to get the state. If this state is null or {@link State#Selectable}, then that state is used;
	 * otherwise there is a new render state.</p>
	 */
	void resetToSelectableState()
	{
		if (_selected == true)
		{
			// Selected takes precedence over any painter state.
			setState(State.Selected);
		}
		else
		{
			State state = _dateChooser.getBackgroundPainter().getState(_date);

			if (state == null)
			{
				// A null from the painter means plain Selectable.
				state = State.Selectable;
			}
			if (state != _state)
			{
				setState(state);
			}
		}
	}

	public boolean isDisabled()
	{
		return _state == State.Disabled;
	}

	public boolean isSelected()
	{
		return _selected;
	}
}
