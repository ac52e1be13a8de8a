/*
 * Paints coloured outlines over other components from an overlay placed on the topmost layer of a
 * JLayeredPane. paint outlines each component in _components. Depending on _mode, it also outlines
 * that component's children or its whole subtree. Screen positions become overlay coordinates by
 * subtracting the overlay's own screen location, which is cached at the start of each paint. Each
 * outline is one rectangle per colour in _colors, and each rectangle is inset one pixel more than
 * the one before.
 */
package net.selnenix.swing.domviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

import net.model3.collections.ListX;
import net.model3.collections.SetX;

public class ComponentHighlighter extends JComponent {

	Set<Component> _components = SetX.create();
	List<Color> _colors = ListX.create(Color.cyan, Color.black, Color.white);
	/**
	 * Set at the start of paint and read by drawOnePixelRect, so drawOnePixelRect needs paint to
	 * have run first.
	 */
	Point _locationOnScreen;
	HighlightingMode _mode = HighlightingMode.ComponentAndDirectDescendants;
	JLayeredPane _parent;

	public ComponentHighlighter() {
	}

	public ComponentHighlighter(final JLayeredPane parent_) {

		this._parent = parent_;

		parent_.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				setSize(parent_.getSize());
				repaint();
			}
		});

		setSize(parent_.getSize());
		parent_.add(this);
		// Integer.MAX_VALUE puts the overlay above every other layer, so the outlines draw over
		// the window's content.
		parent_.setLayer(this, Integer.MAX_VALUE);
	}

	@Override
	public void paint(Graphics graphics_) {

		// Brings the overlay back to its parent's size even when no resize listener is attached,
		// as happens with the no-argument constructor.
		if (!getParent().getSize().equals(getSize())) {
			setSize(getParent().getSize());
		}

		_locationOnScreen = getLocationOnScreen();

		Color lastColor = graphics_.getColor();

		for (Component c : _components) {
			highlightComponent(graphics_, c);

			if (c instanceof Container) {
				Container container = (Container) c;
				// In Component mode only the component itself is outlined. The other two modes
				// also outline its children, and highlightDirectDescendants recurses further only
				// in ComponentAndAllDescendants.
				if (_mode != HighlightingMode.Component) {
					highlightDirectDescendants(graphics_, container);
				}
			}

		}

		// Puts back the caller's colour, because drawOnePixelRect changes it.
		graphics_.setColor(lastColor);
	}

	private void highlightDirectDescendants(Graphics graphics_, Container container_) {
		for (int i = 0; i < container_.getComponentCount(); i++) {

			Component c = container_.getComponent(i);
			highlightComponent(graphics_, c);

			if (c instanceof Container) {
				if (_mode == HighlightingMode.ComponentAndAllDescendants) {
					highlightDirectDescendants(graphics_, (Container) c);
				}
			}

		}
	}

	private void highlightComponent(Graphics graphics_, Component c) {
		// getLocationOnScreen throws IllegalComponentStateException for a component that is not
		// showing. It is called before any line is drawn, so such components are skipped without
		// partial outlines.
		try {
			for (int i = 0; i < _colors.size(); i++) {
				drawOnePixelRect(graphics_, c, _colors.get(i), i);
			}
		} catch (IllegalComponentStateException e) {
			//suppress
		}
	}

	public void drawOnePixelRect(Graphics g_, Component component, Color c_, int shrinkCount_) {

		Point locationOnScreen = component.getLocationOnScreen();

		// Example: a 50x30 component at screen (110,220) with the overlay at (100,200), and
		// shrinkCount_ 1. This gives x=11, y=21, w=48, h=28.
		int x = locationOnScreen.x - _locationOnScreen.x + shrinkCount_;
		int y = locationOnScreen.y - _locationOnScreen.y + shrinkCount_;
		int w = component.getWidth() - 2 * shrinkCount_;
		int h = component.getHeight() - 2 * shrinkCount_;

		g_.setColor(c_);

		//top edge
		g_.drawLine(x, y, x + w, y);

		//left edge
		g_.drawLine(x, y, x, y + h);

		//bottom edge
		g_.drawLine(x, y + h, x + w, y + h);

		//right edge
		g_.drawLine(x + w, y, x + w, y + h);
	}

	public enum HighlightingMode {
		Component, //just a rectangle
		ComponentAndDirectDescendants, ComponentAndAllDescendants
	}

}
