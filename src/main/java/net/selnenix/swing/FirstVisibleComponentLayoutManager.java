package net.selnenix.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import net.model3.swing.GuiHelper;

/**
 * Layout manager that will put the first visible component into the space
 * allocated to the container and will give all other visible components an empty size
 */
public class FirstVisibleComponentLayoutManager implements LayoutManager {
    /** ignored */
    public void addLayoutComponent(String name, Component component) {}
    /** ignored */
    public void removeLayoutComponent(Component component) {}

    /** for the entire container return the minimum size of just the first visible child */
    public Dimension minimumLayoutSize(Container container) {
        // With no visible child, the size is empty.
        Component firstVisibleComponent = GuiHelper.getFirstVisibleComponent(container);
        if (firstVisibleComponent == null) return new Dimension();
        return firstVisibleComponent.getMinimumSize();
    }

    /** for the entire container return the preferred size of just the first visible child */
    public Dimension preferredLayoutSize(Container container) {
        Component firstVisibleComponent = GuiHelper.getFirstVisibleComponent(container);
        if (firstVisibleComponent == null) return new Dimension();
        return firstVisibleComponent.getPreferredSize();
    }

    /** layout the first visible component and ignore all others */
    public void layoutContainer(Container container) {
        // The flag starts true and is cleared at the first visible child, so only that child gets
        // the container's full size.
        boolean firstVisibleComponentPending = true;
        for (int x = 0; x < container.getComponentCount(); x++) {
            Component component = container.getComponent(x);
            if (component.isVisible()) {
                if (firstVisibleComponentPending) {
                    firstVisibleComponentPending = false;
                    // The bounds start at the container's own origin and span its full width and
                    // height.
                    component.setBounds(0, 0, container.getWidth(), container.getHeight());
                } else {
                    // Later visible children stay visible but get a zero size, so they take no
                    // space. Invisible children are left untouched.
                    component.setBounds(new Rectangle(0, 0, 0, 0));
                }
            }
        }
    }
} // FirstVisibleComponentLayoutManager
