/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.logging;

/**
 * Makes Log handles.
 */
public class LogHelper {

    private static final StackWalker STACK = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /** @return the log of the class that calls this method */
    public static Log getLog() {
        return new Log(STACK.getCallerClass());
    }

    public static Log getLog(Class<?> type) {
        return new Log(type);
    }
}
