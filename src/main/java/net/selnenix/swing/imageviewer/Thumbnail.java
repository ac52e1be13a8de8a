/*
 * A panel that shows one image proxy as an image label above a caption, with the image loaded at a
 * fixed size on first paint. It registers a listener with the proxy container's event manager, and
 * a change to this proxy reloads the image; setImageProxy moves that registration to the new
 * proxy. The image is fetched on the calling thread but installed on the event dispatch thread. A
 * double-click opens the image viewer with the owning strip's image list and popup factory, and
 * the strip swaps the borders to mark selection.
 */
package net.selnenix.swing.imageviewer;

import com.google.inject.Inject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.model3.guice.DependencyInjector;
import net.model3.imaging.ImageProxy;
import net.model3.imaging.ImageProxyListener;
import net.model3.imaging.Size;
import net.model3.logging.Log;
import net.model3.logging.LogHelper;
import net.model3.swing.CurvedBorder;

public class Thumbnail<T> extends JPanel {

	private static final Log logger = LogHelper.getLog();
	private static final long serialVersionUID = 0;

	private JLabel _imageLabel = new JLabel();
	private JLabel _textLabel = new JLabel();
	
	private boolean _selected = false;
	private ImageProxy<T> _imageProxy;
	private Size _imageSize;
	private BufferedImage _image = null;
	private ThumbnailStrip<T> _thumbnailStrip;

	/**
	 * Compares by identity, so events for other proxies in the same container are ignored.
	 */
	private ImageProxyListener<T> _imageProxyListener = new ImageProxyListener<T>() {

		public void imageChanged(ImageProxy<T> imageProxy) {
			if (_imageProxy == imageProxy)
				resetImage();
		}
	};

	@Inject
	ImageViewer _imageViewer;

	static {
		logger.toString();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Thumbnail(ImageProxy<T> imageProxy, ThumbnailStrip<T> thumbnailStrip, Size imageSize) {

		DependencyInjector.inject(this);

		_imageProxy = imageProxy;
		_imageSize = imageSize;
		_thumbnailStrip = thumbnailStrip;

		_imageLabel.setBackground(Color.BLUE);
		_imageLabel.setBorder(new LineBorder(Color.GRAY, 1));

		setBackground(Color.white);
		setOpaque(true);
		_imageLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					_imageViewer.showImage(_imageProxy, (List) _thumbnailStrip.getImageCollection(), _thumbnailStrip.getPopupFactory());
				}
			}
		});

		imageProxy.getImageProxyContainer().getEventManager().addListener(_imageProxyListener);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		_imageLabel.setAlignmentX(0.5f);
		_textLabel.setAlignmentX(0.5f);

		setUnselectedBorder();

		add(_imageLabel);
		add(_textLabel);

		_textLabel.setBorder(new EmptyBorder(2, 0, 2, 0));
		_textLabel.setHorizontalTextPosition(SwingConstants.CENTER);
	}

    /**
     * The first paint loads the image; painting runs on the event dispatch thread, so resetImage
     * installs the image before the label paints. While the proxy returns null, each paint tries
     * again.
     */
    @Override
    protected void paintComponent(Graphics g) {
    	
		if (_image == null)
			resetImage();
		
		super.paintComponent(g);
    }
	
	
	/**
	 * The proxy is read on the calling thread. Only the label update goes to the event dispatch
	 * thread: it runs directly when already on that thread and is queued otherwise.
	 */
	public void resetImage() {
		
		final BufferedImage bufferedImage = _imageProxy.getImage(_imageSize);

		Runnable r = new Runnable() {
			public void run() {
				setImage(bufferedImage);
			}
		};
		
		if(SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
	
	
	/**
	 * The inner padding is the 5/15 padding of setUnselectedBorder minus the 2-pixel border width
	 * (3 and 13). The total inset then matches the unselected state when the curved border takes 2
	 * pixels per side.
	 */
	public void setSelectedBorder() {
		int borderWidth = 2;
		setBorder(new CompoundBorder(new CurvedBorder(Color.GRAY, borderWidth, 10), new EmptyBorder(5 - borderWidth, 15
				- borderWidth, 5 - borderWidth, 15 - borderWidth)));
	}

	public void setUnselectedBorder() {
		setBorder(new EmptyBorder(5, 15, 5, 15));
	}

	public ThumbnailStrip<T> getThumbnailStrip() {
		return _thumbnailStrip;
	}

	private void setImage(BufferedImage image) {
		
		_image = image;
		
		_imageLabel.setIcon(new ImageIcon(image));
	}

	/**
	 * Moves the change listener from the old proxy's container to the new proxy's container, so
	 * only the current proxy reloads the image. The new proxy must not be null.
	 */
	@SuppressWarnings("unchecked")
	public void setImageProxy(ImageProxy<T> imageProxy) {
		
		ImageProxy<T> old = _imageProxy;
		if (old != null)
			old.getImageProxyContainer().getEventManager().removeListener(_imageProxyListener);
		
		_imageProxy = imageProxy;
		resetImage();
		
		_imageProxy.getImageProxyContainer().getEventManager().addListener(_imageProxyListener);
	}

	/**
	 * Registered on both labels and the panel, so a press anywhere in the thumbnail reaches the
	 * listener.
	 */
	public void addSelectListener(MouseListener l) {
		_imageLabel.addMouseListener(l);
		_textLabel.addMouseListener(l);
		addMouseListener(l);
	}

	public ImageProxy<T> getImage() {
		return _imageProxy;
	}

	public void setCaption(String captionText) {
		_textLabel.setText(captionText);
		logger.trace("text={}", captionText);
	}

	public boolean isSelected() {
		return _selected;
	}

	public T getDelegate() {
		return getImage().getDelegate();
	}
}
