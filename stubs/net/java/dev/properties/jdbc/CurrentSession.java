/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.jdbc;

/**
 * The session bound to the current thread.
 */
public class CurrentSession {
    private static final ThreadLocal<Session> _session = new ThreadLocal<>();

    /**
     * The thread's session, opened on the configured database if there is none.
     */
    public static Session get() {
        return get(true);
    }

    /**
     * The thread's session; when there is none, a new one if create, else null.
     */
    public static Session get(final boolean create) {
        Session session = _session.get();
        if (session == null && create) {
            session = new Session(SessionConfiguration.openConnection());
            _session.set(session);
        }
        return session;
    }

    static void unbind(final Session session) {
        if (_session.get() == session) {
            _session.remove();
        }
    }
}
