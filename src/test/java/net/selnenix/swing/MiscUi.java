package net.selnenix.swing;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.*;

import net.java.dev.properties.jdbc.CurrentSession;
import net.java.dev.properties.jdbc.handlers.TableCreator;

/** Event-thread, wait, input and database helpers for the tests of the misc components. */
class MiscUi {

    static <V> V edt(Callable<V> call) throws Exception {
        AtomicReference<V> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    static void run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !edt(condition::getAsBoolean); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
        }
    }

    /** Points the ORM at a new H2 database with the beans' tables; unbinds sessions of other tests. */
    static void database(String name, Class<?>... beans) throws Exception {
        System.setProperty("orm.url", "jdbc:h2:mem:misc-" + name + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
        for (Class<?> bean : beans) {
            new TableCreator(bean).createTable();
        }
        Runnable unbind = () -> {
            if (CurrentSession.get(false) != null) {
                CurrentSession.get().close();
            }
        };
        unbind.run();
        run(unbind);
    }

    /** The showing dialog or frame of the title, once there is one. */
    static <W extends Window> W window(Class<W> type, String title) throws Exception {
        AtomicReference<W> found = new AtomicReference<>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()
                        && title.equals(w instanceof Dialog ? ((Dialog) w).getTitle() : ((Frame) w).getTitle())) {
                    found.set(type.cast(w));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    static void focus(JComponent c) throws Exception {
        run(c::requestFocusInWindow);
        waitFor(c::isFocusOwner);
    }

    /** A packed, showing frame holding the component; call on the event thread. */
    static JFrame frame(JComponent content) {
        JFrame frame = new JFrame();
        frame.add(content);
        frame.pack();
        frame.setVisible(true);
        return frame;
    }

    /** Sends the component a mouse event of the button, as the mouse does. */
    static void mouse(Component c, int id, int x, int y, int button) {
        boolean down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED;
        int mask = button == MouseEvent.BUTTON3 ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK;
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), down ? mask : 0, x, y, 1, false,
                id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : button));
    }

    static void click(Component c, int x, int y) {
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
            mouse(c, id, x, y, MouseEvent.BUTTON1);
        }
    }

    static void clickRow(JTable t, int row) {
        click(t, 5, t.getCellRect(row, 0, true).y + 2);
    }

    /** The first component below the root, depth first, of the type that meets the test. */
    static <C extends Component> C find(Container root, Class<C> type, Predicate<C> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            C found = c instanceof Container ? find((Container) c, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
