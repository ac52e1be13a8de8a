/*
 * Shows an image that may still have to be downloaded, by forwarding every image request to one of
 * four proxies picked from the file's transfer state. resetState chooses the state: the real image
 * when the local file exists, a placeholder for not uploaded, a downloading placeholder that
 * queues a download, or a not-found placeholder once a download has been tried. Downloads run one
 * at a time on a shared background thread, and each run calls resetState again afterwards.
 * Subclasses must call init before any image is requested, because the delegate proxy is only set
 * from there.
 */
package net.selnenix.swing.imageviewer;

import com.google.inject.Inject;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.model3.guice.DependencyInjector;
import net.model3.imaging.BufferedImageProxy;
import net.model3.imaging.ImageProxy;
import net.model3.imaging.ImageProxyContainer;
import net.model3.imaging.Rotation;
import net.model3.imaging.Size;
import net.model3.lang.ThreadScheduler;
import net.model3.newfile.File;

public abstract class DownloadableImageProxy<T> implements ImageProxy<T>
{
	abstract class TransferState
	{
		abstract void activate();
	}

	class DownloadManager
	{
		TransferState _currentState;

		/**
		 * Assigning before activate matters because resetState compares _currentState by identity
		 * to skip repeat transitions.
		 */
		public void setCurrentState(TransferState state)
		{
			_currentState = state;
			_currentState.activate();
		}

		TransferState GotIt = new TransferState()
		{
			@Override
			void activate()
			{

				_delegateImageProxy = _bufferedImageProxy;
			}
		};

		TransferState ImageNotFound = new TransferState()
		{
			@Override
			void activate()
			{
				_delegateImageProxy = _imageNotFoundImageProxy;
			}
		};

		/**
		 * Entering this state also queues a download, so each switch into it starts one background
		 * attempt.
		 */
		TransferState Downloading = new TransferState()
		{
			@Override
			void activate()
			{
				_delegateImageProxy = _imageDownloadingImageProxy;
				scheduleDownload();
			}
		};

		TransferState NotUploadedYet = new TransferState()
		{
			@Override
			void activate()
			{
				_delegateImageProxy = _imageNotUploadedImageProxy;
			}
		};

	}

	File _imageFile;
	DownloadableImageProxy<T>.DownloadManager _transferStateManager = new DownloadManager();
	ImageProxyContainer _imageProxyContainer;
	BufferedImageProxy<T> _bufferedImageProxy;
	String _uuid;
	T _delegate;

	ImageProxy<?> _delegateImageProxy;

	/**
	 * All instances share this one worker, so downloads run one after another, never in parallel.
	 */
	private static final Executor _backgroundImageDownloadExecutor = Executors.newSingleThreadExecutor();

	public static final BufferedImageProxy<Void> _imageNotFoundImageProxy;
	public static final BufferedImageProxy<Void> _imageNotUploadedImageProxy;
	public static final BufferedImageProxy<Void> _imageDownloadingImageProxy;

	static
	{
		// The first task queued on the worker just renames the thread that runs it.
		_backgroundImageDownloadExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Thread t = Thread.currentThread();
				t.setName("thumbnail-downloader-"+t.getId());
			}
		});

		_imageNotFoundImageProxy = loadImageProxy("image-not-found");
		_imageNotUploadedImageProxy = loadImageProxy("image-not-uploaded-yet");
		_imageDownloadingImageProxy = loadImageProxy("image-is-downloading");
	}

	@Inject
    ThreadScheduler _threadScheduler;
	@Inject(optional = true)
	ImageReaderWriter _imageReaderWriter;

	/**
	 * Reads "_" + name + ".jpg" through the context class loader and keeps the image in memory,
	 * since every instance shares these placeholders.
	 */
	private static BufferedImageProxy<Void> loadImageProxy(String name)
	{
		ImageProxyContainer container =
		        DependencyInjector.getInstance(ImageProxyContainer.class);
		URL resource =
		        Thread.currentThread().getContextClassLoader()
		                .getResource("_" + name + ".jpg");
		BufferedImageProxy<Void> result =
		        new BufferedImageProxy<Void>(resource, name, "", null);
		result.setKeepImageInMemory(true);
		result.setImageImageProxyContainer(container);
		return result;
	}

	public DownloadableImageProxy()
	{
		// Fills the @Inject fields; the optional _imageReaderWriter stays null if no binding
		// exists.
		DependencyInjector.inject(this);
	}

	public abstract boolean isUploaded();

	/**
	 * Takes the uuid and delegate from the given proxy and hands it any container already set
	 * before choosing the first state.
	 */
	protected void init(File imageFile, BufferedImageProxy<T> downloadingImage)
	{
		_imageFile = imageFile;
		_uuid = downloadingImage.getUuid();
		_delegate = downloadingImage.getDelegate();
		_bufferedImageProxy = downloadingImage;
		if (_imageProxyContainer != null)
		{
			_bufferedImageProxy.setImageImageProxyContainer(_imageProxyContainer);
		}
		resetState();
	}


	private void resetState()
	{
		TransferState nextState;

		// The states are checked in order, so ordering is important.
		if (isImageDownloaded())
			nextState = _transferStateManager.GotIt;
		else if (!isUploaded())
			nextState = _transferStateManager.NotUploadedYet;
		else if (_downloadAttempted)
			nextState = _transferStateManager.ImageNotFound;
		else
		{
			nextState = _transferStateManager.Downloading;
		}

		// Re-entering the current state does nothing, so no second download is queued and no
		// listener is notified.
		if (_transferStateManager._currentState != nextState)
		{
			_transferStateManager.setCurrentState(nextState);
			notifyListeners();
		}
	}

	/**
	 * Written on the download thread and never set back to false, so a failed download then
	 * settles on ImageNotFound.
	 */
	boolean _downloadAttempted = false;

	private void notifyListeners()
	{
		getImageProxyContainer().fireImageChanged(this);
	}

	void scheduleDownload()
	{

		if (!isImageDownloaded())
		{
			Runnable task = new Runnable()
			{
				@Override
				public void run()
				{
					// Checked again on the worker because an earlier queued task may already have
					// fetched this file.
					if (!isImageDownloaded())
					{
						doDownload();
						_downloadAttempted = true;
					}
					// After doDownload, resetState picks GotIt if the file now exists, otherwise
					// ImageNotFound because _downloadAttempted is now true, which ends the retry
					// loop.
					resetState();
				}
			};

			_backgroundImageDownloadExecutor.execute(task);
		}
	}


	@Override
    public abstract void setRotation(Rotation rotation);

	@Override
    public BufferedImage getImage(Size screenSize)
	{
		return _delegateImageProxy.getImage(screenSize);
	}

	@Override
    public BufferedImage getImage(Size screenSize, Rotation rotation)
	{
		return _delegateImageProxy.getImage(screenSize, rotation);
	}

	@Override
	public Size getImageSize()
	{
		return _delegateImageProxy.getImageSize();
	}

	@Override
	public boolean getPreserveAspectRatio()
	{
		return _delegateImageProxy.getPreserveAspectRatio();
	}

	@Override
    public T getDelegate()
	{
		return _delegate;
	}

	@Override
	public final BufferedImage getImage()
	{
		return _delegateImageProxy.getImage();
	}

	@Override
	public String getUuid()
	{
		return _uuid;
	}

	public abstract void doDownload();

	public String getQualifiedName()
	{
		return getUuid();
	}

	@Override
	public abstract Rotation getRotation();

	/**
	 * The local file's existence alone decides whether the image counts as downloaded.
	 */
	public boolean isImageDownloaded()
	{
		return _imageFile.exists();
	}

	@Override
	public ImageProxyContainer getImageProxyContainer()
	{
		return _imageProxyContainer;
	}

	/**
	 * Set the container for this image.
	 * @param imageProxyContainer container for the current image, also passed on to the loaded image proxy if present.
	 */
	public void setImageProxyContainer(ImageProxyContainer imageProxyContainer)
	{
		_imageProxyContainer = imageProxyContainer;

		// The buffered proxy is null until init runs, and init then applies the container itself.
		if (_bufferedImageProxy != null)
		{
			_bufferedImageProxy.setImageImageProxyContainer(_imageProxyContainer);
		}
	}

}
