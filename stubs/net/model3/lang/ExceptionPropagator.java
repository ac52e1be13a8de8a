/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.lang;

import javax.servlet.ServletException;

/**
 * Turns any throwable into one that the caller can throw: {@code throw ExceptionPropagator.wrap(e)}.
 * An Error is thrown at once.
 */
public class ExceptionPropagator {

    /** @return the throwable itself when unchecked, else a RuntimeException around it */
    public static RuntimeException wrap(Throwable throwable) {
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        if (throwable instanceof RuntimeException) {
            return (RuntimeException) throwable;
        }
        return new RuntimeException(throwable);
    }

    /** @see #wrap(Throwable) */
    public static RuntimeException throwUnchecked(Throwable throwable) {
        return wrap(throwable);
    }

    /** @return the throwable itself when it is a ServletException, else a ServletException around it */
    public static ServletException wrapServletException(Throwable throwable) {
        if (throwable instanceof ServletException) {
            return (ServletException) throwable;
        }
        return new ServletException(throwable);
    }
}
