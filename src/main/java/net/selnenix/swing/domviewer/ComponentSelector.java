/*
 * Lets the user pick a component in a window by clicking it. The constructor places a transparent
 * JXLayer over the whole window, above the drag layer, and its UI passes the first mouse press to
 * selectComponent and consumes it. selectComponent removes the overlay, finds the deepest
 * component under the click and hands it to the callback. Because the overlay is never added
 * again, each instance makes one selection.
 */
package net.selnenix.swing.domviewer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import net.selnenix.swing.BeanListener;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

public class ComponentSelector {

	Window _window;
	RootPaneContainer _rootPaneContainer;
	JXLayer<JPanel> _inputInterceptor;
	BeanListener<Component> _selectionCallback;

	public ComponentSelector(Window window_, BeanListener<Component> selectionCallback_) {
		this._window = window_;
		this._selectionCallback = selectionCallback_;
		// The cast throws ClassCastException if the window is not a RootPaneContainer.
		this._rootPaneContainer = (RootPaneContainer) window_;

		_inputInterceptor = new JXLayer<JPanel>(new JPanel() {
			{ //init block
				setOpaque(false);
			}
		});
		//cover the whole window
		_inputInterceptor.setBounds(new Rectangle(0, 0, _window.getWidth(), _window.getHeight()));

		_rootPaneContainer.getLayeredPane().add(_inputInterceptor);
		_rootPaneContainer.getLayeredPane().setLayer(_inputInterceptor, JLayeredPane.DRAG_LAYER + 500);

		AbstractLayerUI<JPanel> layerUI = new AbstractLayerUI<JPanel>() {
			@Override
			public void eventDispatched(AWTEvent e_, JXLayer<? extends JPanel> l_) {
				// Only presses select a component. Every other event goes to the default layer
				// handling.
				if (e_.getID() == MouseEvent.MOUSE_PRESSED) {
					selectComponent((MouseEvent) e_);
					((MouseEvent) e_).consume();
				} else {
					super.eventDispatched(e_, l_);
				}
			}
		};
		_inputInterceptor.setUI(layerUI);
	}

	void selectComponent(MouseEvent e_) {

		// Removes the overlay first so that getDeepestComponentAt cannot return the overlay
		// itself.
		deactivate();

		Point locationOnScreen = e_.getLocationOnScreen();
		Point windowLocation = _window.getLocationOnScreen();

		// getDeepestComponentAt expects coordinates relative to the window. Example: a click at
		// screen (530,340) in a window at (500,300) gives (30,40).
		int x = locationOnScreen.x - windowLocation.x;
		int y = locationOnScreen.y - windowLocation.y;

		Component target = SwingUtilities.getDeepestComponentAt(_window, x, y);
		// A ComponentHighlighter may cover the point, so it is hidden for the lookup to find the
		// component beneath it, then shown again.
		if (target instanceof ComponentHighlighter) {
			ComponentHighlighter componentHighlighter = (ComponentHighlighter) target;
			componentHighlighter.setVisible(false);
			target = SwingUtilities.getDeepestComponentAt(_window, x, y);
			componentHighlighter.setVisible(true);
		}

		// target can be null when no component lies at that point.
		_selectionCallback.beanEvent(target);
	}

	public void deactivate() {
		_rootPaneContainer.getLayeredPane().remove(_inputInterceptor);
	}

}
