/*
 * Shows an image scaled to fit the component and, while the mouse is pressed or dragged, overlays
 * a 500x300 window of the unscaled image pixels around the pointer. setImageProxy loads the
 * rotated original, allocates the overlay buffer and clears _currentSize. paintComponent then
 * rebuilds the scaled copy through resetSize whenever the component size changes, and draws the
 * scaled image and the overlay. The mouse listeners call showMagnifier, which renders into the
 * buffer and sets the overlay position. Release clears that position, which hides the overlay.
 * showMagnifier reads the scaled size and offset, so resetSize must have run first.
 */
package net.selnenix.swing.imageviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;

import net.model3.imaging.BufferedImageProxy;
import net.model3.imaging.ImageProxy;
import net.model3.imaging.ImageUtils;
import net.model3.imaging.Size;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.model3.newfile.File;

public class Magnifier extends JComponent {

	static private final Logger logger = LoggerHelper.getLogger();
	
	/**
	 * Off-screen buffer of _magnifierSize that showMagnifier redraws on each press or drag and
	 * that paintComponent draws at _magnifierLocation.
	 */
	private BufferedImage _magnifierImage;
	/**
	 * Top-left of the overlay in component coordinates; null hides the overlay, which
	 * mouseReleased relies on.
	 */
	private Point _magnifierLocation;
	
	private Size _magnifierSize = new Size(500, 300);
	
	private BufferedImage _originalImage;
	private Size _originalImageSize;
	private BufferedImage _scaledImage;
	private Size _scaledImageSize;
	/**
	 * Offset that centres the scaled image; showMagnifier subtracts it before unscaling a pointer
	 * position.
	 */
	private Point _scaledImageLocation;

	private ImageProxy<?> _imageProxy;
	/**
	 * Component size the scaled image was built for; null makes the next paint rebuild it, which
	 * setImageProxy uses after changing the image.
	 */
	private Size _currentSize;

	public Magnifier(ImageProxy<?> imageProxy) {

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showMagnifier(e.getPoint());
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				_magnifierLocation = null;
				repaint();
			}
		});
	
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				showMagnifier(e.getPoint());
			}
		});
	
		setImageProxy(imageProxy);
	}
	
	public void setImageProxy(ImageProxy<?> imageProxy) {
		
		if (imageProxy == null) {
			_originalImage = null;
			_originalImageSize = null;
			_magnifierImage = null;
			_scaledImage = null;
			_imageProxy = null;
		}
		else {
			
			_imageProxy = imageProxy;
			// The overlay copies pixels from this image without scaling, so it shows one image
			// pixel per screen pixel.
			_originalImage = _imageProxy.getImage(null, imageProxy.getRotation());
			_originalImageSize = new Size(_originalImage);
			_magnifierImage = ImageUtils.createOpaqueImage(_magnifierSize);
		}

		_currentSize = null;
		repaint();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		
		g.clearRect(0, 0, getWidth(), getHeight());
		
		super.paintComponent(g);

		if (_currentSize == null || _currentSize.getWidth() != getWidth() || _currentSize.getHeight() != getHeight())
			resetSize();
		
		if (_scaledImage != null && _scaledImageLocation != null)
		g.drawImage(_scaledImage, _scaledImageLocation.x, _scaledImageLocation.y, null);

		if (_magnifierLocation != null && _magnifierImage != null && _magnifierLocation != null)
		g.drawImage(_magnifierImage, _magnifierLocation.x, _magnifierLocation.y, null);
	}

	/**
	 * Fits the original into the current component size and centres it: a fitted size of 800x500
	 * in an 800x800 component gives an offset of (0, 150). With no image it returns early and
	 * leaves _currentSize null, so every paint retries.
	 */
	void resetSize() {
		
		if (_originalImageSize == null)
			return;
		
		_currentSize = new Size(getWidth(), getHeight());
		_scaledImageSize = _currentSize.createAspected(_originalImageSize, true);
		_scaledImage = ImageUtils.createScaledImage(_originalImage, _scaledImageSize, false, false, true);

		_scaledImageLocation = new Point();
		_scaledImageLocation.x = (getWidth() - _scaledImageSize.getWidth()) / 2;
		_scaledImageLocation.y = (getHeight() - _scaledImageSize.getHeight()) / 2;
	}
	
	public static void main(String[] args) {
		
		File file = new File("test.tif");
		
		BufferedImageProxy imageProxy = new BufferedImageProxy(file, "uuid", "title", null);
		
		Magnifier magnifier = new Magnifier(imageProxy);
	
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(magnifier);
		frame.setSize(800, 800);
		frame.setVisible(true);
	}
	
	/**
	 * Releases the pixel resources of the images it holds and drops the references. An image that
	 * was never shown or painted holds none.
	 */
	public void flushImages() {
		if (_magnifierImage != null)
			_magnifierImage.flush();
		if (_originalImage != null)
			_originalImage.flush();
		if (_scaledImage != null)
			_scaledImage.flush();

		_scaledImage = null;
		_originalImage = null;
		_magnifierImage = null;
	}

	/**
	 * With a scale of 0.5 and an offset of (0, 150), a press at (200, 250) maps to original pixel
	 * (400, 200). The overlay is then drawn centred on the pointer, not on that pixel.
	 */
	void showMagnifier(Point scaledPoint) {

		if (_originalImage == null)
			return;

		double zoomLevel = _scaledImageSize.calculateScale(_originalImageSize);

		// Calculates where the mouse click occurred on the unscaled image.
		int x = (int)((scaledPoint.getX() - _scaledImageLocation.x) / zoomLevel);
		int y = (int)((scaledPoint.getY() - _scaledImageLocation.y) / zoomLevel);

		int halfWidth = _magnifierSize.getWidth() / 2;
		int halfHeight = _magnifierSize.getHeight() / 2;
		
		Graphics2D g = _magnifierImage.createGraphics();
		// The fill leaves any part of the window outside the image blank, instead of showing
		// pixels left over from the previous drag.
		g.setColor(getBackground());
		g.fillRect(0, 0, _magnifierSize.getWidth(), _magnifierSize.getHeight());

		// Window of original pixels centred on the mapped point; it may extend past the image
		// edges.
		Rectangle magnifierBorderedRectangle = new Rectangle(
				x - halfWidth,
				y - halfHeight,
				_magnifierSize.getWidth(), 
				_magnifierSize.getHeight());
		
		Rectangle imageBounds = new Rectangle(0, 0, _originalImageSize.getWidth(), _originalImage.getHeight());
		
		Rectangle magBounds = magnifierBorderedRectangle.intersection(imageBounds);
		// An empty or negative intersection means the window lies wholly outside the image, so
		// only the fill is drawn. Example: x = 100 gives a window starting at -150, clipped to 0,
		// so dx = 150 and the left 150 columns stay blank.
		if (magBounds.width > 0 && magBounds.height > 0) {
			// Offset and size of the visible part of the original image inside the magnifier.
			int dx = magBounds.x - magnifierBorderedRectangle.x;
			int dy = magBounds.y - magnifierBorderedRectangle.y;
			int dw = magBounds.width;
			int dh = magBounds.height;

			logger.trace("dx={}  dy={}  dw={}  dh={}", dx, dy, dw, dh);
			
			g.setColor(Color.blue);

			BufferedImage subimage = _originalImage.getSubimage(
					magBounds.x,
					magBounds.y, 
					magBounds.width, 
					magBounds.height);
			
			g.drawImage(subimage, dx, dy, null);
			subimage.flush();
		}
		g.dispose();

		System.out.println(magBounds);
		// Centres the overlay on the pointer in component coordinates.
		_magnifierLocation = new Point(scaledPoint.x - halfWidth, scaledPoint.y - halfHeight);
		repaint();
	}
}
