/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.imaging;

import net.model3.lang.Visitor;
import net.model3.swing.EventManager;

/**
 * Raises the events of the image proxies that share it.
 */
public class ImageProxyContainer {

    private final EventManager<ImageProxyListener<?>> _eventManager = EventManager.create();

    public EventManager<ImageProxyListener<?>> getEventManager() {
        return _eventManager;
    }

    /** Tells every listener, on the caller's thread, that the proxy's image changed. */
    public void fireImageChanged(final ImageProxy<?> imageProxy) {
        _eventManager.safeDispatch(new Visitor<ImageProxyListener<?>>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void visit(ImageProxyListener<?> listener) {
                ((ImageProxyListener) listener).imageChanged(imageProxy);
            }
        });
    }

    /**
     * Notice that the proxy is being shown full size. The listeners here hear only of changed
     * images, so there is no one to tell.
     */
    public void fullSizeViewEvent(ImageProxy<?> imageProxy) {
    }
}
