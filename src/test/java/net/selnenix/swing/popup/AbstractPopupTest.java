/*
 * Drives a real popup with a java.awt.Robot. The test opens a two-item popup under a label, hovers
 * over and clicks its first item, then checks that the item's listener ran and the popup closed.
 * It then opens the popup again and presses on a button beneath it, checking that the popup closes
 * and the press still reaches the button. The item listeners run on the event thread and the test
 * thread reads the results, so both share the copy-on-write _events list. waitFor and moveTo read
 * Swing state on the event thread through invokeAndWait.
 */
package net.selnenix.swing.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AbstractPopupTest {

	final List<String> _events = new CopyOnWriteArrayList<>();

	/** An application's popup: two items and a separator below a reference component. */
	class EditPopup extends AbstractPopup {
		EditPopup(JLabel reference) {
			// The popup's point is 10 pixels right of the label's left edge, at its bottom; a
			// label at screen (108, 131) and 17 high gives (118, 148). getLocationOnScreen needs
			// the label showing, so the test waits for that first.
			super(reference, new Point(reference.getLocationOnScreen().x + 10, reference.getLocationOnScreen().y + reference.getHeight()));
			initView();
		}

		@Override
		protected void addComponentsToPanel() {
			// Each listener records its item and then closes the popup, so a click shows up both
			// in _events and in isOpen.
			addItem("Copy", e -> { _events.add("Copy"); close(); });
			// The separator takes index 1 of _panel, which puts Paste at index 2.
			addSeparator();
			addItem("Paste", e -> { _events.add("Paste"); close(); });
		}

		/**
		 * The popup counts as open while either part still has a parent, so closing must detach
		 * both.
		 */
		boolean isOpen() { return _scrollPane.getParent() != null || _mouseSpyPanel.getParent() != null; }
	}

	/**
	 * Polls every 20 ms for up to 5 seconds and fails with an assertion once the deadline passes;
	 * each check runs on the event thread.
	 */
	static void waitFor(BooleanSupplier condition) throws Exception {
		AtomicBoolean met = new AtomicBoolean();
		for (long end = System.currentTimeMillis() + 5000; !met.get(); Thread.sleep(20)) {
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			SwingUtilities.invokeAndWait(() -> met.set(condition.getAsBoolean()));
		}
	}

	static void moveTo(Robot robot, Component c, int x, int y) throws Exception {
		Point[] at = new Point[1];
		SwingUtilities.invokeAndWait(() -> at[0] = c.getLocationOnScreen());
		robot.mouseMove(at[0].x + x, at[0].y + y);
	}

	@Test
	public void itemClickRunsItsListenerAndAPressOutsideClosesAndPassesOn() throws Exception {
		Robot robot = new Robot();
		// After each generated event the robot waits until the event queue is idle.
		robot.setAutoWaitForIdle(true);
		JFrame frame = new JFrame();
		JLabel reference = new JLabel("Column");
		JButton under = new JButton("under");
		under.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) { _events.add("under"); }
		});
		EditPopup[] popup = new EditPopup[1];
		SwingUtilities.invokeAndWait(() -> {
			frame.add(reference, BorderLayout.NORTH);
			frame.add(under);
			frame.setBounds(100, 100, 400, 300);
			frame.setVisible(true);
		});
		waitFor(() -> reference.isShowing());
		SwingUtilities.invokeAndWait(() -> popup[0] = new EditPopup(reference));
		JLabel copy = (JLabel) popup[0]._panel.getComponent(0);
		waitFor(() -> copy.isShowing() && copy.getWidth() > 0);
		moveTo(robot, copy, 5, copy.getHeight() / 2);
		// Waits until hovering gives Copy a background that differs from the unhovered Paste's, so
		// the press lands after the popup has reacted to the pointer.
		waitFor(() -> !copy.getBackground().equals(popup[0]._panel.getComponent(2).getBackground()));
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor(() -> !popup[0].isOpen());
		assertEquals(List.of("Copy"), _events);

		SwingUtilities.invokeAndWait(() -> popup[0] = new EditPopup(reference));
		waitFor(() -> popup[0]._mouseSpyPanel.isShowing());
		// Aims 5 pixels inside the bottom-right corner of the button, away from the popup near its
		// top-left.
		moveTo(robot, under, under.getWidth() - 5, under.getHeight() - 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor(() -> _events.contains("under"));
		SwingUtilities.invokeAndWait(() -> {
			assertFalse(popup[0].isOpen());
			assertEquals(List.of("Copy", "under"), _events);
			frame.dispose();
		});
		// the pointer is left where no later test opens a window, so no real crossing event lands amid posted clicks
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		robot.mouseMove(screen.width - 1, screen.height - 1);
	}
}
