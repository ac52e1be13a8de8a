/*
 * Runs work on the Swing event thread and waits for its result, polls conditions until a timeout,
 * posts key events and searches showing windows for components. waitFor evaluates each condition
 * on the event thread through edt, so polled component state is read where Swing updates it.
 */
package net.selnenix.swing.beanprops;

import java.awt.*;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.*;

/** Event-thread and input helpers shared by the form and editor tests. */
public class Ui {

    public static <V> V edt(Callable<V> call) throws Exception {
        FutureTask<V> task = new FutureTask<>(call);
        // invokeAndWait returns once the task has run; task.get then returns the result or
        // rethrows the call's exception wrapped in an ExecutionException.
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    public static void run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls every 20 ms for up to 30 seconds, then fails the test.
        long end = System.currentTimeMillis() + 30000;
        while (!edt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    public static JFrame show(JComponent form) throws Exception {
        return edt(() -> {
            JFrame frame = new JFrame();
            frame.add(form);
            frame.pack();
            frame.setVisible(true);
            return frame;
        });
    }

    public static void disposeWindows() throws Exception {
        run(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    /** Types as the keyboard does, one KEY_TYPED event a character; '\b' presses Backspace. */
    public static void type(Component c, String text) throws Exception {
        run(() -> {
            for (char ch : text.toCharArray()) {
                // Backspace is sent as KEY_PRESSED with VK_BACK_SPACE because Swing text
                // components bind deletion to the pressed key, not to a typed character.
                boolean back = ch == '\b';
                c.dispatchEvent(new KeyEvent(c, back ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_TYPED, 0, 0,
                        back ? KeyEvent.VK_BACK_SPACE : KeyEvent.VK_UNDEFINED, ch));
            }
        });
    }

    /** The first component of the type in a showing window. */
    public static <C extends Component> C find(Class<C> type) {
        for (Window w : Window.getWindows()) {
            // Windows that are not showing, such as closed dialogs, are skipped, so their
            // components are never returned.
            C found = w.isShowing() ? find(w, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static <C extends Component> C find(Container root, Class<C> type) {
        for (Component c : root.getComponents()) {
            // Searches depth-first in component order; a match is returned before its own children
            // are searched, and the root itself is never tested.
            C found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
