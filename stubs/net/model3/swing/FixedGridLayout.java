/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the children out in equal cells, each as large as the largest preferred size, left to
 * right in rows that wrap at the maximum width.
 */
public class FixedGridLayout implements LayoutManager {

    private int _maximumWidth;

    public int getMaximumWidth() {
        return _maximumWidth;
    }

    public void setMaximumWidth(int maximumWidth) {
        _maximumWidth = maximumWidth;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Dimension cell = cellSize(parent);
        int count = parent.getComponentCount();
        int columns = columns(parent, cell);
        int rows = (count + columns - 1) / columns;
        Insets insets = parent.getInsets();
        return new Dimension(insets.left + insets.right + Math.min(count, columns) * cell.width,
                insets.top + insets.bottom + rows * cell.height);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Dimension cell = cellSize(parent);
        int columns = columns(parent, cell);
        Insets insets = parent.getInsets();
        for (int i = 0; i < parent.getComponentCount(); i++) {
            parent.getComponent(i).setBounds(insets.left + (i % columns) * cell.width,
                    insets.top + (i / columns) * cell.height, cell.width, cell.height);
        }
    }

    private int columns(Container parent, Dimension cell) {
        Insets insets = parent.getInsets();
        int width = _maximumWidth - insets.left - insets.right;
        return cell.width == 0 ? 1 : Math.max(1, width / cell.width);
    }

    private static Dimension cellSize(Container parent) {
        Dimension cell = new Dimension();
        for (Component component : parent.getComponents()) {
            Dimension size = component.getPreferredSize();
            cell.width = Math.max(cell.width, size.width);
            cell.height = Math.max(cell.height, size.height);
        }
        return cell;
    }
}
