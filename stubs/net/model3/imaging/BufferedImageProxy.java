/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.imaging;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;

import net.model3.newfile.File;

/**
 * An image proxy over a file or URL, read with ImageIO when the image is asked for. While the
 * file does not exist the images are null, and the next call tries again.
 */
public class BufferedImageProxy<T> implements ImageProxy<T> {

    private final File _file;
    private final URL _url;
    private final String _uuid;
    private final String _title;
    private final T _delegate;
    private Rotation _rotation = Rotation.Rotate0;
    private boolean _keepImageInMemory;
    private BufferedImage _image;
    private ImageProxyContainer _imageProxyContainer;

    public BufferedImageProxy(File file, String uuid, String title, T delegate) {
        this(file, null, uuid, title, delegate);
    }

    public BufferedImageProxy(URL url, String uuid, String title, T delegate) {
        this(null, url, uuid, title, delegate);
    }

    private BufferedImageProxy(File file, URL url, String uuid, String title, T delegate) {
        _file = file;
        _url = url;
        _uuid = uuid;
        _title = title;
        _delegate = delegate;
    }

    /** Keeps the decoded image instead of reading it again on every call. */
    public void setKeepImageInMemory(boolean keepImageInMemory) {
        _keepImageInMemory = keepImageInMemory;
        if (!keepImageInMemory) {
            _image = null;
        }
    }

    public void setImageImageProxyContainer(ImageProxyContainer imageProxyContainer) {
        _imageProxyContainer = imageProxyContainer;
    }

    @Override
    public ImageProxyContainer getImageProxyContainer() {
        return _imageProxyContainer;
    }

    @Override
    public BufferedImage getImage() {
        return getImage(null, _rotation);
    }

    @Override
    public BufferedImage getImage(Size size) {
        return getImage(size, _rotation);
    }

    @Override
    public BufferedImage getImage(Size size, Rotation rotation) {
        BufferedImage image = read();
        if (image == null) {
            return null;
        }
        image = ImageUtils.rotate(image, rotation);
        if (size == null) {
            return image;
        }
        return ImageUtils.createScaledImage(image, size, getPreserveAspectRatio(), false, true);
    }

    @Override
    public Size getImageSize() {
        BufferedImage image = getImage();
        return image == null ? null : new Size(image);
    }

    @Override
    public boolean getPreserveAspectRatio() {
        return true;
    }

    @Override
    public T getDelegate() {
        return _delegate;
    }

    @Override
    public String getUuid() {
        return _uuid;
    }

    @Override
    public Rotation getRotation() {
        return _rotation;
    }

    /** Turns the image and tells the container's listeners. */
    @Override
    public void setRotation(Rotation rotation) {
        _rotation = rotation;
        if (_imageProxyContainer != null) {
            _imageProxyContainer.fireImageChanged(this);
        }
    }

    private synchronized BufferedImage read() {
        if (_image != null) {
            return _image;
        }
        BufferedImage image;
        try {
            if (_file != null) {
                if (!_file.exists()) {
                    return null;
                }
                image = ImageIO.read(_file.asFile());
            }
            else {
                image = ImageIO.read(_url);
            }
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (_keepImageInMemory) {
            _image = image;
        }
        return image;
    }

    @Override
    public String toString() {
        return _title;
    }
}
