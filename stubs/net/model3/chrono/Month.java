/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.chrono;

/**
 * The months in calendar order; the ordinal is the zero-based month index.
 */
public enum Month {
    January, February, March, April, May, June, July, August, September, October, November, December
}
