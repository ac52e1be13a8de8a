/*
 * Sizes the container to its largest child plus its insets, and places every child at its
 * preferred size around the same centre, so the children overlap. Constraints are ignored, and the
 * children are read from the container each time.
 */
package net.selnenix.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays each child out at its preferred size, centred in the container.
 */
public class CenteringLayout implements LayoutManager {

    /**
     * There is nothing to record here, because layout reads the children straight from the
     * container.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Dimension size = new Dimension();
        for (Component child : parent.getComponents()) {
            Dimension pref = child.getPreferredSize();
            // The maximum is used rather than the sum because the children are stacked over each
            // other. For example, children of 100x20 and 60x40 need 100x40 before insets.
            size.width = Math.max(size.width, pref.width);
            size.height = Math.max(size.height, pref.height);
        }
        Insets insets = parent.getInsets();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    public Dimension minimumLayoutSize(Container parent) {
        // The minimum is the preferred size, so the container is never meant to shrink below its
        // largest child.
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;
        for (Component child : parent.getComponents()) {
            Dimension pref = child.getPreferredSize();
            // A child larger than the space starts at the insets rather than above or left of them.
            int x = insets.left + Math.max(0, (width - pref.width) / 2);
            // For example, with height 50 and a preferred height of 30, y is top plus 10. With a
            // preferred height of 70, the offset of -10 clamps to 0 and the child runs past the
            // bottom.
            int y = insets.top + Math.max(0, (height - pref.height) / 2);
            child.setBounds(x, y, pref.width, pref.height);
        }
    }
}
