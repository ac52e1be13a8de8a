package net.selnenix.tx;

import static org.junit.Assert.assertEquals;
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

    public static class FailingWindowTool extends WindowTool {
        @Override
        public boolean autoExit() {
            return true;
        }

        @Override
        public void run() {
            throw new IllegalStateException("broken");
        }

        public static void main(String[] args) {
            ToolRunner.start();
        }
    }

    /** N5: a tool that fails on the event thread ends its program with 1, as the runner says. */
    @Test
    public void failingToolOnTheEventThreadExitsWithOne() throws Exception {
        Process tool = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), FailingWindowTool.class.getName()).redirectErrorStream(true).start();
        String output = new String(tool.getInputStream().readAllBytes());
        assertEquals(output, 1, tool.waitFor());
        assertTrue(output, output.contains("fatal error ending program"));
    }
}
