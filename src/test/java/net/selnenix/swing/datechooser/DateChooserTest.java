/*
 * Drives the date chooser components by building them on the Swing event thread, showing them in a
 * frame and dispatching synthetic mouse and key events straight to their child components. Tests
 * read the components' state through package-visible fields such as _dateToLabelMap and the
 * chooser's text field, label, button and popup builder. State that settles only after queued
 * events run is polled with waitFor, outside any invokeAndWait block. The frame built by show is
 * kept in _frame and disposed after each test.
 */
package net.selnenix.swing.datechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import net.model3.chrono.DateOnly;
import net.model3.chrono.DateRange;
import net.model3.chrono.DayOfWeek;
import net.model3.chrono.Month;
import net.selnenix.swing.PopupBuilder;
import net.selnenix.swing.QuickCombo;

public class DateChooserTest {

	/**
	 * Frame opened by show. It stays null in tests that never show anything, which is why dispose
	 * checks for null.
	 */
	JFrame _frame;

	@After
	public void dispose() throws Exception {
		SwingUtilities.invokeAndWait(() -> { if (_frame != null) _frame.dispose(); });
	}

	/**
	 * All fixed dates in these tests fall in March 2024.
	 */
	static DateOnly march(int day) { return new DateOnly(2024, Month.March, day); }

	void show(JComponent... components) {
		JPanel content = new JPanel();
		for (JComponent c : components) content.add(c);
		_frame = new JFrame();
		_frame.setContentPane(content);
		_frame.setLocation(300, 200);
		_frame.pack();
		_frame.setVisible(true);
	}

	/**
	 * Polls about every 20 ms for up to 5 s and fails the test on timeout. The condition is read
	 * inside invokeAndWait, so it sees Swing state on the event thread. The sleep also runs after
	 * the check that succeeds.
	 */
	static void waitFor(BooleanSupplier condition) throws Exception {
		AtomicBoolean met = new AtomicBoolean();
		for (long end = System.currentTimeMillis() + 5000; !met.get(); Thread.sleep(20)) {
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			SwingUtilities.invokeAndWait(() -> met.set(condition.getAsBoolean()));
		}
	}

	/**
	 * BUTTON1_DOWN_MASK is always added to the caller's modifiers. Component.dispatchEvent
	 * delivers the event synchronously to c's listeners, bypassing the event queue.
	 */
	static void mouse(Component c, int id, Point p, int modifiers) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers | InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Centre in c's own coordinates; for example, a 30 by 20 label gives (15, 10).
	 */
	static Point center(Component c) { return new Point(c.getWidth() / 2, c.getHeight() / 2); }

	/**
	 * Sends only press and release, with no MOUSE_CLICKED event.
	 */
	static void click(Component label, int modifiers) {
		mouse(label, MouseEvent.MOUSE_PRESSED, center(label), modifiers);
		mouse(label, MouseEvent.MOUSE_RELEASED, center(label), modifiers);
	}

	/** Swing sends the drag and the release to the label that was pressed. */
	static void drag(Component from, Component to) {
		// The target's centre is converted into from's coordinates because all three events are
		// sent to from.
		Point over = SwingUtilities.convertPoint(to, center(to), from);
		mouse(from, MouseEvent.MOUSE_PRESSED, center(from), 0);
		mouse(from, MouseEvent.MOUSE_DRAGGED, over, 0);
		mouse(from, MouseEvent.MOUSE_RELEASED, over, 0);
	}

	static void type(JTextField field, String text) {
		for (char ch : text.toCharArray())
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
	}

	/**
	 * The combo's displayed text is read from its first child, which is cast to a button.
	 */
	static String text(QuickCombo combo) { return ((AbstractButton) combo.getComponent(0)).getText(); }

	@Test
	public void clickCtrlClickAndDragSelectDays() throws Exception {
		// One-element holder, so the lambda run on the event thread can hand the panel back to the
		// test thread.
		CalendarPanel[] panel = new CalendarPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new CalendarPanel(SelectionMode.Multi);
			panel[0].setCalendarStartDate(march(10));
			CalendarPanel.getStylesheet().applyTo(panel[0]);
			show(panel[0]);
		});
		// Labels are not ready straight after show, so the test polls until the label for 1 March
		// exists.
		waitFor(() -> panel[0]._dateToLabelMap.containsKey(march(1)));
		SwingUtilities.invokeAndWait(() -> {
			CalendarPanel p = panel[0];
			// Fetched once; the assertions below expect this same set to reflect each later click
			// and drag.
			Set<DateOnly> selected = p.getModel().getSelectedDates();
			// With 10 March shown and Sunday as the first weekday, the grid starts at Sunday 25
			// February, the start of the week that holds Friday 1 March.
			assertEquals(new DateOnly(2024, Month.February, 25), p.getCalendarStartDate());
			// A plain click selects 5 March; the ctrl-click then adds 7 March alongside it.
			click(p._dateToLabelMap.get(march(5)), 0);
			click(p._dateToLabelMap.get(march(7)), InputEvent.CTRL_DOWN_MASK);
			assertEquals(Set.of(march(5), march(7)), selected);
			// Ctrl-click removes 5 March. Ctrl-clicking 7 March afterwards leaves it selected,
			// because it is the only day left.
			click(p._dateToLabelMap.get(march(5)), InputEvent.CTRL_DOWN_MASK);
			// the last selected day cannot be toggled off
			click(p._dateToLabelMap.get(march(7)), InputEvent.CTRL_DOWN_MASK);
			assertEquals(Set.of(march(7)), selected);
			// The drag goes backwards from 14 to 12, yet it selects the three days in between
			// inclusive.
			drag(p._dateToLabelMap.get(march(14)), p._dateToLabelMap.get(march(12)));
			assertEquals(Set.of(march(12), march(13), march(14)), selected);
			assertEquals(Color.decode("#3366cc"), p._dateToLabelMap.get(march(13)).getBackground());
			// With Monday first, the grid moves to Monday 26 February, the Monday of the week that
			// holds 1 March.
			p.setFirstDayOfWeek(DayOfWeek.Monday);
			assertEquals(new DateOnly(2024, Month.February, 26), p.getCalendarStartDate());
		});
	}

	@Test
	public void selectionModeDecidesWhatAnAddKeeps() {
		// The range is built from 3 March back to 1 March. Its set has the three days 1 to 3,
		// which the size of 4 asserted further down confirms.
		Set<DateOnly> range = new DateRange(march(3), march(1)).asSet();
		ModelImpl model = new ModelImpl();
		// Under the model's default mode, only 1 March is kept out of the three added days.
		model.addSelectedDates(range, true);
		assertEquals(Set.of(march(1)), model.getSelectedDates());
		model.setSelectionMode(SelectionMode.Range);
		// In Range mode, adding the range afterwards leaves exactly those three days, so 9 March
		// is not kept.
		model.addSelectedDate(march(9), false);
		model.addSelectedDates(range, true);
		assertEquals(range, model.getSelectedDates());
		model.setSelectionMode(SelectionMode.Multi);
		// In Multi mode, 9 March joins the three selected days, giving 4.
		model.addSelectedDate(march(9), true);
		assertEquals(4, model.getSelectedDates().size());
		// With nulls allowed, even the last date can be removed. The loop walks a copy because
		// each removal changes the model's set.
		model.setAllowNulls(true);
		for (DateOnly date : Set.copyOf(model.getSelectedDates()))
			model.removeSelectedDate(date);
		assertTrue(model.getSelectedDates().isEmpty());
	}

	@Test
	public void monthAndYearButtonsAndYearComboNavigate() throws Exception {
		DateChooserPanel[] panel = new DateChooserPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new DateChooserPanel(new DateOnly(2024, Month.January, 15));
			show(panel[0]);
			DateChooserPanel p = panel[0];
			// The header's first child steps back one month: January 2024 becomes December 2023,
			// whose grid starts Sunday 26 November. The child at index 5 steps forward one year,
			// to December 2024, whose grid starts on Sunday 1 December.
			Container header = (Container) p.getComponent(0);
			assertEquals("January", text(p.getMonthCombo()));
			assertEquals("2024", text(p.getYearCombo()));
			assertTrue(p.getYearCombo().getPreferredSize().width > 0);
			((AbstractButton) header.getComponent(0)).doClick();
			assertEquals(new DateOnly(2023, Month.November, 26), p.getCalendarPanel().getCalendarStartDate());
			assertEquals("2023", text(p.getYearCombo()));
			((AbstractButton) header.getComponent(5)).doClick();
			assertEquals(new DateOnly(2024, Month.December, 1), p.getCalendarPanel().getCalendarStartDate());
			// Pressing the year combo's button opens its popup; visibility is polled outside this
			// block.
			mouse(p.getYearCombo().getComponent(0), MouseEvent.MOUSE_PRESSED, new Point(2, 2), 0);
		});
		waitFor(() -> panel[0].getYearCombo().getPopup().isPopupVisible());
		SwingUtilities.invokeAndWait(() -> {
			DateChooserPanel p = panel[0];
			// The popup's first content child holds one label per year.
			Container items = (Container) p.getYearCombo().getPopup().getContentPane().getComponent(0);
			for (Component item : items.getComponents())
				if ("2019".equals(((JLabel) item).getText()))
					mouse(item, MouseEvent.MOUSE_PRESSED, center(item), 0);
			// Picking 2019 keeps December, and 1 December 2019 is a Sunday. Navigating never
			// changes the chosen value, which stays 15 January 2024.
			assertEquals(new DateOnly(2019, Month.December, 1), p.getCalendarPanel().getCalendarStartDate());
			assertEquals(Set.of(new DateOnly(2024, Month.January, 15)), p.getValue());
			// no date shows the current month
			p.setViewMonth(null);
			assertEquals(new DateOnly().getMonth(), p.getMonthCombo().getSelectedItem());
		});
	}

	/** Opens the chooser's popup with its button and clicks day 20 of the calendar in it. */
	void pick20(AbstractButton button, PopupBuilder builder, DateChooserPanel panel) throws Exception {
		// Clicks the button on the event thread, then polls until the popup is visible and its
		// calendar has the 20 March label. The popup's window must be owned by the test frame.
		// After the click on day 20, the helper waits for the popup to close.
		SwingUtilities.invokeAndWait(() -> button.doClick());
		waitFor(() -> builder.isPopupVisible() && panel.getCalendarPanel()._dateToLabelMap.containsKey(march(20)));
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(_frame, SwingUtilities.getWindowAncestor(panel).getOwner());
			click(panel.getCalendarPanel()._dateToLabelMap.get(march(20)), 0);
		});
		waitFor(() -> !builder.isPopupVisible());
	}

	@Test
	public void typedOrPickedDateBecomesTheTextFieldChoosersValue() throws Exception {
		TextFieldDateOnlyChooser chooser = new TextFieldDateOnlyChooser();
		// Both fields are shown so focus has somewhere to move when it leaves the chooser's field.
		JTextField field = chooser._dateTextField, other = new JTextField(5);
		SwingUtilities.invokeAndWait(() -> {
			show(chooser, other);
			// Unparsable text leaves the value null and invalid, while an empty field counts as
			// valid. Typed ISO text is parsed as it is entered.
			type(field, "xyz");
			assertNull(chooser.getValue());
			assertFalse(chooser.isValidValue());
			field.setText("");
			assertTrue(chooser.isValidValue());
			type(field, "2024-03-15");
			assertEquals(march(15), chooser.getValue());
			// The field must own focus first, so that moving focus to the other field can trigger
			// the reformat checked below.
			field.requestFocusInWindow();
		});
		waitFor(() -> field.isFocusOwner());
		SwingUtilities.invokeAndWait(() -> other.requestFocusInWindow());
		// leaving the field writes the date in the display format
		waitFor(() -> "3/15/2024".equals(field.getText()));
		// Both the value and the field's display-format text are polled, since they change only
		// after the popup closes.
		pick20(chooser._showChooserButton, chooser._builder, chooser._dateChooserPanel);
		waitFor(() -> march(20).equals(chooser.getValue()) && "3/20/2024".equals(field.getText()));
	}

	@Test
	public void pickedDateBecomesTheLabelChoosersValue() throws Exception {
		LabelDateOnlyChooser chooser = new LabelDateOnlyChooser();
		SwingUtilities.invokeAndWait(() -> {
			// A new label chooser starts with today's date. Its value is set before showing, so
			// the popup calendar opens on March 2024.
			assertEquals(new DateOnly(), chooser.getValue());
			chooser.setValue(march(15));
			show(chooser);
		});
		pick20(chooser._showChooserButton, chooser._builder, chooser._dateChooserPanel);
		waitFor(() -> march(20).equals(chooser.getValue()) && "3/20/2024".equals(chooser._dateLabel.getText()));
	}
}
