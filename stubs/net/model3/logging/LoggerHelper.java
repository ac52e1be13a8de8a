/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.logging;

/**
 * Makes Logger handles.
 */
public class LoggerHelper {

    private static final StackWalker STACK = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /** @return the logger of the class that calls this method */
    public static Logger getLogger() {
        return new Logger(STACK.getCallerClass());
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type);
    }
}
