/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes a product R for a source S. A resolution set for the exact source is used first; otherwise
 * the first registered handler that can handle the source makes the product.
 */
public class TypeFactory<R, S> {

    /**
     * Makes products for the sources it can handle.
     */
    public interface Handler<R, S> {

        boolean canHandleSource(S source);

        R createInstance(S source);
    }

    private final Map<S, Handler<R, S>> _resolutions = new HashMap<S, Handler<R, S>>();
    private final List<Handler<R, S>> _handlers = new ArrayList<Handler<R, S>>();

    /** Adds a handler after those registered before. */
    public synchronized void registerHandler(Handler<R, S> handler) {
        _handlers.add(handler);
    }

    /** Sets the handler for exactly this source, asked before the registered handlers. */
    public synchronized void setResolution(S source, Handler<R, S> handler) {
        _resolutions.put(source, handler);
    }

    /** @return the product for the source, or null when no handler takes it */
    public synchronized R getInstance(S source) {
        Handler<R, S> resolution = _resolutions.get(source);
        if (resolution != null) {
            return resolution.createInstance(source);
        }
        for (Handler<R, S> handler : _handlers) {
            if (handler.canHandleSource(source)) {
                return handler.createInstance(source);
            }
        }
        return null;
    }
}
