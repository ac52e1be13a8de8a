/*
 * Opens the component inspector window on a small application frame, once through a ctrl+alt+D
 * hotkey and once through a frame menu item. The test then drives the inspector's tree, component
 * picker and property fields and checks that saved edits reach the inspected components. The
 * helper edt runs work on the event thread and returns its result, waitFor polls through edt, and
 * find searches component trees depth first. app() builds the frame, fills the fields the tests
 * assert on, and points the configuration directory property at a per-test temporary folder.
 */
package net.selnenix.swing.domviewer;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import css.component.ComponentWrapper;
import net.selnenix.swing.M3Layout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComponentTreeModelBuilderTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    JPanel _panel;
    JButton _ok;
    JTextField _text;
    /**
     * Count of OK button actions, used to show that picking the button with the inspector does not
     * press it.
     */
    int _pressed;

    /**
     * Runs the callable on the event thread and returns its value. Anything thrown inside,
     * including a failed assertion, comes back out of get wrapped in an ExecutionException and
     * fails the test.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Polls about every 20 ms for up to 10 s, evaluating the condition on the event thread each
     * time.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !edt(condition); Thread.sleep(20))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    /**
     * Pre-order depth-first search that returns the first match. A component's own subtree is
     * searched before its later siblings.
     */
    static <T> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c)))
                return type.cast(c);
            T found = c instanceof Container ? find((Container) c, type, test) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    static <T extends AbstractButton> T find(Container root, Class<T> type, String text) {
        return find(root, type, b -> b.getText().equals(text));
    }

    static JFrame viewer() {
        JFrame viewer = null;
        for (Window w : Window.getWindows())
            if (w.isShowing() && "ComponentTreeViewer".equals(w.getName()))
                viewer = (JFrame) w;
        return viewer;
    }

    /** The property panel's text field beside the label, or null when that row is left out. */
    static JTextField field(JFrame viewer, String label) {
        JLabel l = find(viewer, JLabel.class, c -> (label + ":").equals(c.getText()));
        Container panel = l == null ? null : l.getParent();
        // The field is taken to be the component right after the label in the label's parent.
        return l == null ? null : (JTextField) panel.getComponent(List.of(panel.getComponents()).indexOf(l) + 1);
    }

    static Object selected(JTree tree) {
        TreePath path = tree.getSelectionPath();
        // The inspected component is read from the selected node's user object.
        return path == null ? null : ((NodeUserObject) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject())._component;
    }

    JFrame app() throws Exception {
        // Set before any frame is built.
        System.setProperty("model3.configuration.directory", _tmp.getRoot().getPath());
        return edt(() -> {
            JFrame frame = new JFrame();
            _panel = new JPanel(new M3Layout("fill"));
            _ok = new JButton("OK");
            _ok.setName("ok");
            _ok.addActionListener(e -> _pressed++);
            _text = new JTextField(10);
            _panel.add(_text);
            _panel.add(_ok);
            frame.add(_panel);
            frame.pack();
            frame.setVisible(true);
            return frame;
        });
    }

    @Test
    public void hotkeyOpensInspectorThatPicksHighlightsAndEdits() throws Exception {
        JFrame app = app();
        ComponentTreeModelBuilder.registerHotkey();
        waitFor(() -> _text.isShowing());
        edt(() -> _text.requestFocusInWindow());
        waitFor(() -> _text.isFocusOwner());
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // The key press goes through the system event queue rather than dispatchEvent, so it
        // reaches the focused text field by normal key routing. That is why focus is awaited
        // first.
        queue.postEvent(new KeyEvent(_text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK, KeyEvent.VK_D, KeyEvent.CHAR_UNDEFINED));
        waitFor(() -> viewer() != null);
        JFrame viewer = viewer();
        JTree tree = find(viewer, JTree.class, t -> true);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // The first root child is the focused component's entry, with the text field beneath it;
        // the second lists all windows.
        assertEquals("default component", root.getChildAt(0).toString());
        assertTrue(root.getChildAt(0).getChildAt(0).toString().startsWith("JTextField"));
        assertEquals("All Windows", root.getChildAt(1).toString());

        edt(() -> {
            find(viewer.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class, "Active Component Selector").doClick();
            // Point (5, 5) inside the OK button, in frame coordinates, with the matching screen
            // coordinates added for the posted events.
            Point p = SwingUtilities.convertPoint(_ok, 5, 5, app), screen = app.getLocationOnScreen();
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                queue.postEvent(new MouseEvent(app, id, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, screen.x + p.x,
                        screen.y + p.y, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        waitFor(() -> selected(tree) == _ok);
        assertEquals(0, _pressed);
        JLayeredPane layers = app.getLayeredPane();
        ComponentHighlighter highlighter = find(layers, ComponentHighlighter.class, h -> true);
        // The highlighter sits on the top layer, Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, layers.getLayer(highlighter));

        edt(() -> {
            // a button has no M3Layout of its own: that row is left out
            assertNull(field(viewer, "m3layout layout constraints"));
            // Comma-separated style names are saved as the set {big, red}.
            field(viewer, "style names").setText("big, red");
            field(viewer, "m3layout component contraint").setText("wrap");
            find(viewer, JButton.class, "save").doClick();
            // After the closing event, the highlighter is expected to be removed from the layered
            // pane.
            viewer.dispatchEvent(new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        assertEquals(Set.of("big", "red"), ComponentWrapper.get(_ok).getStyleClasses());
        assertEquals("wrap", ((M3Layout) _panel.getLayout()).getComponentConstraint(_ok));
        assertNull(highlighter.getParent());
        edt(() -> { viewer.dispose(); app.dispose(); return null; });
    }

    @Test
    public void toolsMenuOpensInspectorOnTheComponentAndSavesItsLayout() throws Exception {
        JFrame app = app();
        edt(() -> { ComponentTreeModelBuilder.addFrameMenu(_panel); return null; });
        // An AWT menu bar is read here, and the inspector entry is its first menu's first item.
        MenuItem item = app.getMenuBar().getMenu(0).getItem(0);
        assertEquals("Swing Dom Viewer", item.getLabel());
        edt(() -> { item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")); return null; });
        waitFor(() -> viewer() != null);
        JFrame viewer = viewer();
        JTree tree = find(viewer, JTree.class, t -> true);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // Opened this way, the tree holds only the one window entry, unlike the hotkey path, which
        // also adds All Windows.
        assertEquals(1, root.getChildCount());
        edt(() -> {
            // The window node's first child is the panel, whose layout constraints read fill.
            tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(0).getChildAt(0)).getPath()));
            assertEquals("fill", field(viewer, "m3layout layout constraints").getText());
            field(viewer, "m3layout layout constraints").setText("insets 0");
            find(viewer, JButton.class, "save").doClick();
            return null;
        });
        // the inspected window shows the new layout at once
        waitFor(() -> _text.getX() == 0);
        // a text field is its own validate root, yet its constraint in the panel takes effect at once
        edt(() -> {
            // The panel's first child is the text field, whose constraint is edited next.
            tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(0).getChildAt(0).getChildAt(0)).getPath()));
            field(viewer, "m3layout component contraint").setText("growx, wmin 300");
            find(viewer, JButton.class, "save").doClick();
            return null;
        });
        // wmin 300 makes the field at least 300 px wide.
        waitFor(() -> _text.getWidth() >= 300);
        edt(() -> {
            _panel.add(new JLabel("new"));
            // F5 rebuilds the tree, so the panel's node now shows three children: the field, the
            // button and the new label.
            tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        assertEquals("insets 0", ((M3Layout) _panel.getLayout()).getLayoutConstraints());
        assertEquals(3, ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0).getChildAt(0).getChildCount());
        edt(() -> { viewer.dispose(); app.dispose(); return null; });
    }
}
