/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.jdbc.dbmetadata;

/**
 * The type of a database column, with the Java class its values have.
 */
public class DataType {

    public final Class<?> javaClass;

    public DataType(Class<?> javaClass) {
        this.javaClass = javaClass;
    }
}
