/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.logging;

import java.util.logging.Level;

/**
 * A logger handle over java.util.logging. Each "{}" in the message takes the next argument; a
 * trailing Throwable argument, or a Throwable given as the message, is logged with its stack trace.
 * trace and debug log at FINEST and FINE, so they show only when java.util.logging lets them.
 */
public class Log {

    private final java.util.logging.Logger _logger;

    Log(Class<?> type) {
        _logger = java.util.logging.Logger.getLogger(type.getName());
    }

    public void trace(Object message, Object... args) {
        log(Level.FINEST, message, args);
    }

    public void debug(Object message, Object... args) {
        log(Level.FINE, message, args);
    }

    public void info(Object message, Object... args) {
        log(Level.INFO, message, args);
    }

    public void warn(Object message, Object... args) {
        log(Level.WARNING, message, args);
    }

    public void error(Object message, Object... args) {
        log(Level.SEVERE, message, args);
    }

    void log(Level level, Object message, Object[] args) {
        if (!_logger.isLoggable(level)) {
            return;
        }
        Throwable thrown = null;
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            thrown = (Throwable) args[args.length - 1];
        }
        else if (args.length == 0 && message instanceof Throwable) {
            thrown = (Throwable) message;
        }
        String pattern = String.valueOf(message);
        StringBuilder text = new StringBuilder();
        int from = 0;
        for (int i = 0; i < args.length; i++) {
            int at = pattern.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            text.append(pattern, from, at).append(args[i]);
            from = at + 2;
        }
        text.append(pattern.substring(from));
        _logger.logp(level, _logger.getName(), null, text.toString(), thrown);
    }
}
