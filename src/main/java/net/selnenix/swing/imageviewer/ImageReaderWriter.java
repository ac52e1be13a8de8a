package net.selnenix.swing.imageviewer;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A way to read and write images from a stream
 * 
 */
public interface ImageReaderWriter
{
	/**
	 * load image from the stream.
	 * 
	 * @param stream
	 *            the stream containing the image
	 * @return the image that was loaded
	 */
	public BufferedImage loadImage(InputStream stream);

	/**
	 * Save the image to a stream.
	 * 
	 * @param image
	 *            to save.
	 * @param stream
	 *            output stream.
	 */
	public void saveImage(BufferedImage image, OutputStream stream);
}
