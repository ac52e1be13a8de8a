/*
 * Unchecked exception for an invalid value; each constructor only passes its message and cause on
 * to RuntimeException.
 */
package net.selnenix.swing.beanprops.form;

/**
 * Thrown when a value is not valid.
 */
public class ValidationException extends RuntimeException {
    public ValidationException() {
        super();
    }

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(Throwable cause) {
        super(cause);
    }
}
