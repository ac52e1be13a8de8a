/*
 * Checks the message bus's delivery rules. A bean fired by one attached object reaches other
 * objects' one-argument methods and fields marked @MBusAttach, but not the sender. The bus keeps
 * the last non-null bean per type and hands it to anything attached later. A listener that
 * attaches another object during delivery still lets that object receive the next bean. The second
 * test checks that useEDT handlers run on the Swing event thread and avoidEDT handlers run off it.
 */
package net.selnenix.swing.mbus;

import static org.junit.Assert.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import net.model3.guice.DependencyInjector;

import org.junit.Test;

public class MessageBusTest {

    public interface Selection {
    }

    public static class SelectedRow implements Selection {
    }

    public static class Panel {
        Selection _received;
        /**
         * A marked field receives the bean as well, alongside the marked method.
         */
        @MBusAttach
        Selection _current;

        @MBusAttach
        void selected(Selection s) {
            _received = s;
        }

        /**
         * Takes two parameters, so the bus must never call it; it fails the test if it does.
         */
        @MBusAttach
        void notABeanMethod(Selection s, int i) {
            fail("a two-argument method is no attachment point");
        }
    }

    public static class Opener {
        MessageBus _bus;
        Panel _opened;

        @MBusAttach
        void selected(Selection s) {
            // Runs on attach if a Selection is already current, so the new Panel exists before the
            // next bean is fired.
            _opened = (Panel) _bus.attach(new Panel());
        }
    }

    @Test
    public void beansReachAttachedMethodsAndFieldsAndLateAttachers() {
        MessageBus bus = DependencyInjector.getInstance(MessageBus.class);
        Panel table = (Panel) bus.attach(new Panel());
        Panel form = (Panel) bus.attach(new Panel());
        SelectedRow row = new SelectedRow();
        bus.fireBean(table, Selection.class, row);
        assertSame(row, form._received);
        // The same bean reaches both form's marked method and its marked field.
        assertSame(row, form._current);
        assertNull("the sender does not hear its own bean", table._received);
        assertSame(row, bus.getCurrentBean(Selection.class));
        // Attached after the fire, late still receives the current bean at once.
        Panel late = (Panel) bus.attach(new Panel());
        assertSame(row, late._received);
        assertSame(row, late._current);
        // Firing null leaves the current bean as it was.
        bus.fireBean(table, Selection.class, null);
        assertSame(row, bus.getCurrentBean(Selection.class));
        // a listener that attaches another while the bean is delivered does not stop the delivery
        Opener opener = new Opener();
        opener._bus = bus;
        bus.attach(opener);
        // Already set during attach, because the bus delivered the current Selection to the opener
        // right away.
        Panel opened = opener._opened;
        SelectedRow next = new SelectedRow();
        bus.fireBean(table, Selection.class, next);
        // The Panel attached during an earlier delivery takes part in this one.
        assertSame(next, opened._received);
    }

    public static class ThreadWatcher {
        BlockingQueue<Boolean> _onEdt = new LinkedBlockingQueue<Boolean>();

        @MBusAttach(useEDT = true)
        void onEdt(String s) {
            _onEdt.add(SwingUtilities.isEventDispatchThread());
        }

        @MBusAttach(avoidEDT = true)
        void offEdt(Integer i) {
            _onEdt.add(SwingUtilities.isEventDispatchThread());
        }
    }

    @Test
    public void useEdtRunsOnTheEventThreadAndAvoidEdtOffIt() throws Exception {
        // A fresh MessageBusImpl rather than the injected bus shared with the other test.
        final MessageBus bus = new MessageBusImpl();
        final ThreadWatcher watcher = (ThreadWatcher) bus.attach(new ThreadWatcher());
        // Fired from the test thread; the String handler must still run on the event thread.
        bus.fireBean(this, "from a worker");
        // poll returns null after 10 seconds with nothing queued, which fails the comparison.
        assertEquals(Boolean.TRUE, watcher._onEdt.poll(10, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Fired on the event thread, with the anonymous Runnable as sender; the Integer
                // handler must run off it.
                bus.fireBean(this, 42);
            }
        });
        assertEquals(Boolean.FALSE, watcher._onEdt.poll(10, TimeUnit.SECONDS));
    }
}
