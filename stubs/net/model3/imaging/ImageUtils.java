/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.imaging;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Scaling and turning of images.
 */
public class ImageUtils {

    public static BufferedImage createOpaqueImage(Size size) {
        return new BufferedImage(size.getWidth(), size.getHeight(), BufferedImage.TYPE_INT_RGB);
    }

    /**
     * Scales the image to the size. With preserveAspectRatio the image keeps its shape and gets
     * the largest size that fits; fillSize then centres it on a transparent image of the whole
     * size. highQuality interpolates bicubically instead of taking the nearest pixel.
     */
    public static BufferedImage createScaledImage(BufferedImage image, Size size, boolean preserveAspectRatio,
            boolean fillSize, boolean highQuality) {
        Size scaled = preserveAspectRatio ? size.createAspected(new Size(image), true) : size;
        Size canvas = preserveAspectRatio && fillSize ? size : scaled;
        BufferedImage result = newImage(canvas.getWidth(), canvas.getHeight(),
                fillSize || image.getColorModel().hasAlpha());
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, highQuality
                ? RenderingHints.VALUE_INTERPOLATION_BICUBIC
                : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(image, (canvas.getWidth() - scaled.getWidth()) / 2,
                (canvas.getHeight() - scaled.getHeight()) / 2, scaled.getWidth(), scaled.getHeight(), null);
        g.dispose();
        return result;
    }

    /** The image turned clockwise by the rotation; the same image for Rotate0. */
    static BufferedImage rotate(BufferedImage image, Rotation rotation) {
        int turns = rotation.getQuarterTurns();
        if (turns == 0) {
            return image;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage result = turns == 2 ? newImage(width, height, image.getColorModel().hasAlpha())
                : newImage(height, width, image.getColorModel().hasAlpha());
        AffineTransform turn = new AffineTransform();
        turn.translate(result.getWidth() / 2.0, result.getHeight() / 2.0);
        turn.quadrantRotate(turns);
        turn.translate(-width / 2.0, -height / 2.0);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, turn, null);
        g.dispose();
        return result;
    }

    private static BufferedImage newImage(int width, int height, boolean alpha) {
        return new BufferedImage(width, height,
                alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    }
}
