/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.imaging;

public interface ImageProxyListener<T> {

    void imageChanged(ImageProxy<T> imageProxy);
}
