package net.selnenix.tx;

import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ToolRunnerTest {

    public static class WindowTool extends CommandLineToolAdapter {
        static boolean _ranOnEventThread;

        @Override
        public boolean invokeOnEDT() {
            return true;
        }

        @Override
        public void run() {
            _ranOnEventThread = SwingUtilities.isEventDispatchThread();
        }
    }

    /** N5: a tool made by the injector runs on the event thread when it asks to, and then leaves the JVM running. */
    @Test
    public void runsToolOnTheEventThreadWithoutExiting() {
        ToolRunner.start(WindowTool.class);
        assertTrue(WindowTool._ranOnEventThread);
    }
}
