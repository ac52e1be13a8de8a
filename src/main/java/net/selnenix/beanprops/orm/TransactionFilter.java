/*
 * Servlet filter that wraps each request in session handling: it closes any session left on the
 * thread, runs the rest of the chain, commits if a session then exists, rolls back its connection
 * on any failure, and closes the session at the end. Each step fetches the session again with
 * CurrentSession.get(false), since the chain may have opened one.
 */
package net.selnenix.beanprops.orm;

import com.google.inject.Singleton;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.java.dev.properties.jdbc.CurrentSession;
import net.java.dev.properties.jdbc.Session;
import net.model3.lang.ExceptionPropagator;
import net.model3.logging.Log;
import net.model3.logging.LogHelper;
import net.model3.servlet.AbstractHttpFilter;

@Singleton
public class TransactionFilter extends AbstractHttpFilter {
    private static final Log logger = LogHelper.getLog();

    public void doFilter(final HttpServletRequest request, final HttpServletResponse response, final FilterChain chain) throws ServletException, IOException {
        try {
            // Closing a leftover session first keeps one request from committing or seeing
            // another's unfinished work; a failure here is only logged, so the request still runs.
            Session session = CurrentSession.get( false );
            if ( session != null) {
                logger.warn("closing lingering session{}", session);
                session.close( );
            }
        } catch ( Exception e ) {
            logger.error("error closing lingering session", e);
        }

        try {
            chain.doFilter(request, response);
            final Session session = CurrentSession.get(false);
            if ( session != null ) {
                // Commit happens only after the whole chain finishes without throwing.
                session.commit( );
            }
        }
        catch ( Exception e ) {
            final Session session = CurrentSession.get(false);
            if ( session != null) {
                try {
                    logger.error("error processing request connection will be rolled back", e);
                    // Rollback goes to the connection; a rollback failure is logged and the
                    // original error is still rethrown.
                    session.getConnection().rollback();
                }
                catch ( Exception ee) {
                    logger.error("error rolling back connection", ee);
                }
            }
            // Any exception, checked or not, leaves as a ServletException through this wrapper.
            throw ExceptionPropagator.wrapServletException( e );

        }
        finally {
            // Runs after commit or rollback, so every request ends with no open session; close
            // errors are logged and not rethrown.
            try {
                final Session session = CurrentSession.get(false);
                if ( session != null) {
                    session.close( );
                }
            } catch ( Exception e ) {
                logger.error("error closing session", e);
            }

        }
    }

}
