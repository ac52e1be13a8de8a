/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.logging;

import java.util.logging.Level;

/**
 * A logger handle with the calls of Log plus fatal, which logs at SEVERE.
 */
public class Logger extends Log {

    Logger(Class<?> type) {
        super(type);
    }

    public void fatal(Object message, Object... args) {
        log(Level.SEVERE, message, args);
    }
}
