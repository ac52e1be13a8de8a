/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.lang;

/**
 * A callback applied to each item of a walk.
 */
public interface Visitor<T> {

    void visit(T item);
}
