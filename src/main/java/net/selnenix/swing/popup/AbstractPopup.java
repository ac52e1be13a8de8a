/*
 * Shows a lightweight popup menu inside the window of a reference component by placing a scroll
 * pane of clickable labels onto that window's layered pane. A subclass constructor calls initView,
 * which asks the subclass to fill the panel through addComponentsToPanel using addItem and
 * addSeparator, then sizes and places the popup. A MouseSpyPanel covering the whole layered pane
 * sits one layer below the popup, and any mouse press that reaches it closes the popup. Closing
 * removes both the spy panel and the scroll pane from the layered pane.
 */
package net.selnenix.swing.popup;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.M3Panel;

public abstract class AbstractPopup {
	private static final Logger logger = LoggerHelper.getLogger(AbstractPopup.class);
	protected final JComponent _referenceComponent;
	protected final Point _locationOnScreen;
	protected final JLayeredPane _layeredPane;
	protected final JScrollPane _scrollPane;
	protected final M3Panel _panel;

	protected final MouseSpyPanel _mouseSpyPanel;

	public AbstractPopup(JComponent referenceComponent, Point locationOnScreen) {
		_panel = new M3Panel("insets 4, fill");

		_referenceComponent = referenceComponent;
		_locationOnScreen = locationOnScreen;
		// The reference component must already be inside a root pane, because the popup is added
		// to that root pane's layered pane.
		_layeredPane = SwingUtilities.getRootPane(_referenceComponent).getLayeredPane();
		_scrollPane = new JScrollPane(_panel);

		// MouseSpyPanel calls spiedMouseEvent before passing the event on to the component
		// underneath, so a press outside the popup closes it and still reaches its target.
		_mouseSpyPanel = new MouseSpyPanel(false) {

			@Override
			protected void spiedMouseEvent(MouseEvent e) {
				if (e.getID() == MouseEvent.MOUSE_PRESSED) {
					AbstractPopup.this.close();
				}
			}
		};
	}

	/**
	 * Call this once, from the subclass constructor after the fields that addComponentsToPanel
	 * needs have been set.
	 */
	protected void initView() {
		Point location = new Point();
		Point layeredLocation = _layeredPane.getLocationOnScreen();
		// Converts the screen point into layered-pane coordinates; for example, screen point (500,
		// 300) over a layered pane at screen (100, 50) gives (400, 250).
		location.x = _locationOnScreen.x - layeredLocation.x;
		location.y = _locationOnScreen.y - layeredLocation.y;

		_scrollPane.setName("ScrollPane");
		_panel.setName("RootPanel");

		addComponentsToPanel();

		Dimension prefSize = _panel.getPreferredSize();
		// The height is capped at the space left below the popup's top edge, then 5 is added. For
		// example, a preferred height of 300 with a pane 600 high and y at 400 gives min(300, 200)
		// + 5 = 205.
		int availableHeight = _layeredPane.getHeight() - location.y;
		prefSize.height = Math.min(prefSize.height, availableHeight) + 5;
		prefSize.width += 30;

		// The spy panel is added first and the scroll pane one layer higher afterwards, so the
		// popup lies above the spy panel and receives its own clicks.
		_layeredPane.add(_mouseSpyPanel, new Integer(_layeredPane.highestLayer() + 1));
		_mouseSpyPanel.setSize(_layeredPane.getSize());
		_mouseSpyPanel.setLocation(0, 0);

		_scrollPane.setSize(prefSize);
		_scrollPane.setLocation(location);
		_layeredPane.add(_scrollPane, new Integer(_layeredPane.highestLayer() + 1));

		// This must run after the scroll pane's size and location are set, because it reads both
		// back.
		makePanelFullyVisibleInWindow();
		_panel.requestFocus();
	}

	protected abstract void addComponentsToPanel();

	protected void addItem(String text, ActionListener listener) {
		JLabel label = new JLabel(text);
		label.setName(text);
		// The label is made opaque so that the background color set by HoverMouseAdapter is
		// actually painted.
		label.setOpaque(true);
		_panel.add(label, "growx, wrap");
		label.addMouseListener(new HoverMouseAdapter(label, listener));
	}

	protected void addSeparator() {
		JSeparator separator = new JSeparator();
		separator.setName("separator");
		_panel.add(separator, "wrap");
	}

	/**
	 * Undoes initView by detaching the spy panel and the popup from the layered pane.
	 */
	protected void close() {
		logger.debug("closing window");
		_layeredPane.remove(_mouseSpyPanel);
		_layeredPane.remove(_scrollPane);
		GuiHelper.doLayoutHack(_layeredPane);
	}

	/**
	 * make the panel fully visible within the application window
	 */
	private void makePanelFullyVisibleInWindow() {
		Dimension popupSize = _scrollPane.getSize();
		Point popupLocation = _scrollPane.getLocation();
		Dimension parentWindowSize = SwingUtilities.getWindowAncestor(_referenceComponent).getSize();

		// If the popup plus a scroll bar's width reaches the window's right edge, the popup is
		// shifted left to end there. For example, a window 800 wide with the popup at x 700, 200
		// wide, and a 15-pixel bar moves it to x 585.
		if (parentWindowSize.width <= popupLocation.x + popupSize.width + _scrollPane.getVerticalScrollBar().getWidth()) {
			popupLocation.x = parentWindowSize.width - popupSize.width - _scrollPane.getVerticalScrollBar().getWidth();
			_scrollPane.setLocation(popupLocation);
		}

		// The height is then cut so the popup ends at least 10 pixels above the bottom of the
		// layered pane.
		popupSize.height = Math.min(_layeredPane.getHeight() - popupLocation.y - 10, popupSize.height);
		_scrollPane.setSize(popupSize);
	}

}
