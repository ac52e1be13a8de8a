/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.lang;

/**
 * System helpers.
 */
public class SystemX {

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    /** @see ObjectX#identityToString(Object) */
    public static String identityToString(Object value) {
        return ObjectX.identityToString(value);
    }
}
