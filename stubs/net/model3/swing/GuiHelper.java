/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.model3.lang.ClassX;
import net.model3.lang.Visitor;

/**
 * Swing helpers.
 */
public class GuiHelper {

    /** Which point of the window is put at the location. */
    public enum LocationType {
        UpperLeft, Center
    }

    /** Lays the component out again now and repaints it. */
    public static void doLayoutHack(Component component) {
        doLayoutHack(component, false);
    }

    /** The same; with parents, every ancestor is laid out again too. */
    public static void doLayoutHack(Component component, boolean parents) {
        Component top = component;
        component.invalidate();
        while (parents && top.getParent() != null) {
            top = top.getParent();
            top.invalidate();
        }
        top.validate();
        top.repaint();
    }

    /** Visits the component, when it is a JComponent, and every JComponent below it, parents first. */
    public static void visitComponentAndDescendants(Component component, Visitor<JComponent> visitor) {
        if (component instanceof JComponent) {
            visitor.visit((JComponent) component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                visitComponentAndDescendants(child, visitor);
            }
        }
    }

    /** Visits the children of the component that are JComponents, not their children. */
    public static void visitDirectDescendantsOnly(Component component, Visitor<JComponent> visitor) {
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                if (child instanceof JComponent) {
                    visitor.visit((JComponent) child);
                }
            }
        }
    }

    public static void enableDescendants(Component component, boolean enabled) {
        component.setEnabled(enabled);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                enableDescendants(child, enabled);
            }
        }
    }

    /** Whether the component is the parent or lies anywhere below it. */
    public static boolean isParent(Container parent, Component component) {
        return SwingUtilities.isDescendingFrom(component, parent);
    }

    /** The first visible child, or null. */
    public static Component getFirstVisibleComponent(Container container) {
        for (Component child : container.getComponents()) {
            if (child.isVisible()) {
                return child;
            }
        }
        return null;
    }

    /** The window itself for a window, else the window that holds the component. */
    public static Window getWindowAncestor(Component component) {
        return component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
    }

    /** Whether the mouse event asks for a context menu (the popup trigger or the right button). */
    public static boolean isContextMenuTrigger(MouseEvent event) {
        return event.isPopupTrigger() || SwingUtilities.isRightMouseButton(event);
    }

    /** A packed frame holding the component. */
    public static JFrame createFrame(JComponent content) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(content);
        frame.pack();
        return frame;
    }

    /** An icon from a resource at the class path root, or null when there is none. */
    public static ImageIcon loadIcon(String name) {
        URL url = ClassX.getResource(name);
        return url == null ? null : new ImageIcon(url);
    }

    /** Moves the second component so that it lies where the first one is on screen. */
    public static void makeSameLocationOnScreen(Component reference, Component moved) {
        moved.setLocation(SwingUtilities.convertPoint(reference, 0, 0, moved.getParent()));
    }

    /**
     * Puts the window's upper left corner or its centre at the location, then moves it so that it
     * lies wholly on the screen that holds the location.
     */
    public static void positionWindowFullyOnScreen(Window window, Point location, LocationType locationType) {
        Point point = new Point(location);
        if (locationType == LocationType.Center) {
            point.translate(-window.getWidth() / 2, -window.getHeight() / 2);
        }
        Rectangle screen = window.getGraphicsConfiguration().getBounds();
        for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            Rectangle bounds = device.getDefaultConfiguration().getBounds();
            if (bounds.contains(location)) {
                screen = bounds;
            }
        }
        point.x = Math.max(screen.x, Math.min(point.x, screen.x + screen.width - window.getWidth()));
        point.y = Math.max(screen.y, Math.min(point.y, screen.y + screen.height - window.getHeight()));
        window.setLocation(point);
    }
}
