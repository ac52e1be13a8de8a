/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.lang;

/**
 * Thrown by an operation that is not supported.
 */
public class NotImplementedException extends RuntimeException {
}
