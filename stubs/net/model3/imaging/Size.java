/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.imaging;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * A width and height in pixels. Immutable.
 */
public class Size {

    private final int _width;
    private final int _height;

    public Size(int width, int height) {
        _width = width;
        _height = height;
    }

    public Size(BufferedImage image) {
        this(image.getWidth(), image.getHeight());
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }

    public Dimension asDimension() {
        return new Dimension(_width, _height);
    }

    public Size scale(double factor) {
        return new Size((int) Math.round(_width * factor), (int) Math.round(_height * factor));
    }

    /**
     * The largest size with the aspect ratio of the argument that fits in this one; without
     * enlarge it is no larger than the argument.
     */
    public Size createAspected(Size aspect, boolean enlarge) {
        double scale = Math.min((double) _width / aspect._width, (double) _height / aspect._height);
        if (!enlarge) {
            scale = Math.min(scale, 1);
        }
        return new Size(Math.max(1, (int) Math.round(aspect._width * scale)),
                Math.max(1, (int) Math.round(aspect._height * scale)));
    }

    /** This size over the original: 0.5 when this is half of it. */
    public double calculateScale(Size original) {
        return (double) _width / original._width;
    }

    @Override
    public String toString() {
        return _width + "x" + _height;
    }
}
