/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.lang;

/**
 * Thrown where code is still to be written.
 */
public class ImplementMeException extends RuntimeException {
}
