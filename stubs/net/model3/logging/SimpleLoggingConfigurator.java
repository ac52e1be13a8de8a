/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.logging;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;

/**
 * Sets up java.util.logging for command-line tools.
 */
public class SimpleLoggingConfigurator {

    /** Makes sure the root logger writes to the console, without adding a second console handler. */
    public void addConsoleAppender() {
        java.util.logging.Logger root = java.util.logging.Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            if (handler instanceof ConsoleHandler) {
                return;
            }
        }
        root.addHandler(new ConsoleHandler());
    }
}
