/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.swing;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.model3.lang.Visitor;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;

/**
 * A list of listeners, told of an event by a visitor. Listeners may be added and removed from any
 * thread, also while an event is being dispatched.
 */
public class EventManager<T> {

    private static final Logger logger = LoggerHelper.getLogger(EventManager.class);

    private final boolean _weakListeners;
    /** The listeners, or weak references to them with _weakListeners. */
    private final List<Object> _listeners = new CopyOnWriteArrayList<Object>();

    private EventManager(boolean weakListeners) {
        _weakListeners = weakListeners;
    }

    public static <T> EventManager<T> create() {
        return new EventManager<T>(false);
    }

    /**
     * With weakListeners the manager holds its listeners weakly, so a listener lives only as long
     * as its owner keeps it.
     */
    public static <T> EventManager<T> create(boolean weakListeners) {
        return new EventManager<T>(weakListeners);
    }

    public void addListener(T listener) {
        _listeners.add(_weakListeners ? new WeakReference<T>(listener) : listener);
    }

    public void removeListener(T listener) {
        for (Object entry : _listeners) {
            if (listener.equals(listenerOf(entry))) {
                _listeners.remove(entry);
                return;
            }
        }
    }

    /**
     * Visits every listener in the order they were added, on the caller's thread. A listener that
     * throws is logged and the others are still visited.
     */
    public void safeDispatch(Visitor<? super T> visitor) {
        for (Object entry : _listeners) {
            T listener = listenerOf(entry);
            if (listener == null) {
                _listeners.remove(entry);
                continue;
            }
            try {
                visitor.visit(listener);
            }
            catch (RuntimeException ex) {
                logger.error("listener {} failed", listener, ex);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private T listenerOf(Object entry) {
        return _weakListeners ? ((WeakReference<T>) entry).get() : (T) entry;
    }
}
