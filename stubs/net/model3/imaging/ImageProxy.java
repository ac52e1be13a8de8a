/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.imaging;

import java.awt.image.BufferedImage;

/**
 * An image that is loaded when asked for, wrapping a domain object (the delegate).
 */
public interface ImageProxy<T> {

    /** The full-size image, turned by the current rotation. */
    BufferedImage getImage();

    /** The image fitted into the size, turned by the current rotation. */
    BufferedImage getImage(Size size);

    /** The image turned by the rotation and fitted into the size; a null size means full size. */
    BufferedImage getImage(Size size, Rotation rotation);

    /** The size of getImage(). */
    Size getImageSize();

    boolean getPreserveAspectRatio();

    T getDelegate();

    String getUuid();

    Rotation getRotation();

    void setRotation(Rotation rotation);

    ImageProxyContainer getImageProxyContainer();
}
