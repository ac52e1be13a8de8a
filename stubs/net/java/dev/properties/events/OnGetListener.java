/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.events;

/**
 * A property object that can carry an OnGet hook.
 */
public interface OnGetListener {

    /**
     * The pending hook, or null.
     */
    OnGet getOnGet();

    void setOnGet(OnGet onGet);
}
