/*
 * Shows one image from a list of image proxies in a Swing panel that can zoom, rotate, drag-scroll
 * and page through the list, and can save an image as JPEG or PNG. showImage builds the hosting
 * frame once, then calls resetImage(ImageProxy), which clamps the starting size and hands off to
 * resetImage(ImageProxy, Size). That method moves the change listener to the new proxy, resets the
 * zoom step and stores the base size before the no-argument resetImage sizes the magnifier.
 * Toolbar actions change the shared _zoomFactor or the proxy's rotation, then re-run that last
 * step. Change events from the proxy's container re-run it later on the Swing event thread.
 */
package net.selnenix.swing.imageviewer;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.model3.imaging.ImageProxy;
import net.model3.imaging.ImageProxyListener;
import net.model3.imaging.Size;
import net.model3.io.IOHelper;
import net.model3.logging.Log;
import net.model3.logging.LogHelper;
import net.model3.newfile.File;
import net.selnenix.swing.CenteringLayout;
import net.selnenix.swing.uistate.FrameStateMarshaller;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

@Singleton
public class ImageViewer extends JPanel
{
   /**
    * Each zoom step multiplies or divides the base size by this factor, so two steps in give 1.5 *
    * 1.5 = 2.25 and two steps out give about 0.444.
    */
   private static final double ZOOM_COEFFICIENT = 1.5;

   private static final long serialVersionUID = 1L;

   private static final Log logger = LogHelper.getLog();

   /**
    * Registered only with the current proxy's container event manager; events for any other proxy
    * are ignored by the identity check.
    */
   ImageProxyListener<?> _imageProxyListener = new ImageProxyListener<Object>()
   {
      public void imageChanged(final ImageProxy<Object> imageProxy)
      {
         if (imageProxy == getCurrentImage())
         {
            // The event may arrive on any thread, so the redraw is queued on the Swing event
            // thread instead of touching components directly.
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  resetImage();
               }
            });
         }
      }
   };

   /**
    * Set true on every pass through resetImage(); the rotate handlers clear it first and then read
    * it to learn whether a reset already ran during setRotation.
    */
   boolean _imageReset = false;

   @Inject
   FrameStateMarshaller _frameStateMarshaller;

   private final JFileChooser _fileChooser                   = new JFileChooser();
   private final ExtensionFileFilter _jpegFileFilter              = new ExtensionFileFilter("jpeg file");
   private final ExtensionFileFilter _pngFileFilter;

   private JButton _closeButton;
   private JButton _nextPage;
   private JLabel _pageCountLabel;
   private JButton _previousPage;
   private JButton _rotateClockwise;
   private JButton _rotateCounterClockwise;
   private JScrollPane _scrollpane;
   private JToolBar _toolbar;
   private JPanel _viewport;
   private JButton _workflowHistoryButton;
   private JButton _zoomIn;
   private JButton _zoomOut;
   /**
    * Signed zoom step used as the exponent in resetImage(): positive zooms in, negative zooms out
    * and zero leaves the base size unchanged.
    */
   private int _zoomFactor;

   private ImageProxy<?> _imageProxy;

   /**
    * Base size that every zoom level is scaled from; set in resetImage(ImageProxy, Size) before
    * the first resize.
    */
   private Size          _initialSize;

   private List<ImageProxy<?>> _imageCollection;

   private Magnifier _imageMagnifier;

   /**
    * Screen location of the mouse press; a drag measures its offset from this point.
    */
   private Point _dragMouseStart;

   /**
    * Scroll position when the mouse was pressed; the drag offset is applied to this value.
    */
   private Point _dragViewportStart;

   private JFrame _parentFrame;

   private ImageProxyPopupFactory _popupFactory;

   private Font _pageXofYFont;
   
   public JButton getCloseButton() 
   {
      return _closeButton;
   }

   public void showImage(ImageProxy<?> ip, List<ImageProxy<?>> imageCollection, ImageProxyPopupFactory ipFactory)
   {
      // The factory and the list are stored before the reset, because resetImage() reads the list
      // to decide whether to show the page buttons.
      setPopupFactory(ipFactory);
      setImageCollection(imageCollection);

      // The frame is built and attached to the state marshaller only on the first call. Later
      // calls reuse it and just make it visible. It exists before the reset, which sets its title.
      if (getParentFrame() == null)
      {
         JFrame imageFrameWindow = new JFrame();
         imageFrameWindow.setName("image-viewer");

         imageFrameWindow.add(ImageViewer.this);
         imageFrameWindow.setSize(800, 600);
         setParentFrame(imageFrameWindow);
         _frameStateMarshaller.attach(imageFrameWindow);
      }

      resetImage(ip);
      getParentFrame().setVisible(true);
   }

   public void saveImage(final Component parent, final ImageProxy<?> imageProxy)
   {
      // Proposes a file named after the proxy's UUID in the chooser's current directory.
      File f = new File(_fileChooser.getCurrentDirectory(), imageProxy.getUuid());

      _fileChooser.setSelectedFile(f.asFile());

      if (_fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
      {
         String type = "jpeg";

         File file = new File(_fileChooser.getSelectedFile());

         ExtensionFileFilter format;

         // A filter other than these ExtensionFileFilters, such as the chooser's accept-all
         // filter, falls back to JPEG.
         if (_fileChooser.getFileFilter() instanceof ExtensionFileFilter)
         {
            format = (ExtensionFileFilter) _fileChooser.getFileFilter();
         }
         else
         {
            format = _jpegFileFilter;
         }

         // Applies the chosen filter's extension where needed. PNG is written only when the PNG
         // filter itself is selected; every other case writes JPEG.
         file = new File(format.addExtensionIfNecessary(file.asFile()));

         if (format == _pngFileFilter)
         {
            type = "png";
         }

         try
         {
            ImageIO.write(imageProxy.getImage(), type, file.asFile());
         }
         catch (Exception xx)
         {
            // Any failure while writing, including a missing writer, is reported in a dialog and
            // not rethrown.
            JOptionPane.showMessageDialog(parent, "Unable to save image.  " + xx.getMessage());
         }
      }
   }

   public ImageViewer()
   {
      _jpegFileFilter.addExtension(".jpeg");
      _jpegFileFilter.addExtension(".jpg");

      _pngFileFilter = new ExtensionFileFilter("png file");
      _pngFileFilter.addExtension(".png");

      _fileChooser.addChoosableFileFilter(_jpegFileFilter);
      _fileChooser.addChoosableFileFilter(_pngFileFilter);

      _zoomFactor = 0;

      this.setBackground(Color.white);
      // Must run before anything below, because it creates every button, the scroll pane and
      // _viewport, which stay null until then.
      initComponents();

      _workflowHistoryButton.setVisible(false);

      // Where an icon loads, the button's text moves into its tooltip. The tooltip calls at the
      // end of the constructor then replace that tooltip for the zoom and rotate buttons.
      setToolbarIcon(_zoomIn, "zoom-in.png");
      setToolbarIcon(_zoomOut, "zoom-out.png");

      setToolbarIcon(_rotateClockwise, "rotate-cw.png");
      setToolbarIcon(_rotateCounterClockwise, "rotate-ccw.png");

      setToolbarIcon(_previousPage, "previous.png");
      setToolbarIcon(_nextPage, "next.png");

      // The magnifier paints the image and then draws a "Page i of n" overlay in its top-left
      // corner, saving and restoring the Graphics colour and font around it.
      _imageMagnifier = new Magnifier(null)
      {
         @Override
         protected void paintComponent(Graphics g)
         {
            super.paintComponent(g);
            Color old = g.getColor();
            Font oldFont = g.getFont();
            
            // The font is created lazily on the first paint and reused after that.
            if (_pageXofYFont == null)
            {
               _pageXofYFont = new Font("Tahoma", Font.BOLD, 12);
            }
            
            g.setFont(_pageXofYFont);

            
            g.drawString("Page", 10, 25);
            
            // The index is zero-based, so the third of five images shows "3 of 5". An image
            // missing from the list gives index -1 and shows "0 of n".
            g.drawString((getCurrentImageIndex() + 1) + " of " + getPageCount(), 10, 40);

            g.setColor(old);
            g.setFont(oldFont);
         }
      };

      _imageMagnifier.setOpaque(true);

      // Replaces the GroupLayout that initComponents gave _viewport, so the magnifier sits centred
      // at the size resetImage() sets.
      _viewport.setLayout(new CenteringLayout());
      _viewport.add(_imageMagnifier);

      _imageMagnifier.setCursor(new Cursor(Cursor.HAND_CURSOR));

      _imageMagnifier.addMouseListener(new MouseAdapter()
      {
         @Override
         public void mousePressed(MouseEvent e)
         {
            // Records both starting points so the drag handler can work out the new scroll
            // position from the total mouse movement.
            _dragViewportStart = _scrollpane.getViewport().getViewPosition();
            _dragMouseStart = e.getLocationOnScreen();
         }
      });

      _imageMagnifier.addMouseMotionListener(new MouseMotionAdapter()
      {
         @Override
         public void mouseDragged(MouseEvent e)
         {
            Point newPoint = new Point();
            // The mouse offset is subtracted, so the image follows the cursor. With a view start
            // of x 100 and the mouse moved from screen x 500 to 400, the new view x is 100 + 100 =
            // 200.
            newPoint.x = _dragViewportStart.x + (_dragMouseStart.x - e.getXOnScreen());
            newPoint.y = _dragViewportStart.y + (_dragMouseStart.y - e.getYOnScreen());

            Rectangle viewRect = _scrollpane.getViewport().getViewRect();

            // The furthest scroll position that still fills the view. A 900-pixel-wide image in a
            // 600-pixel view gives xMax 300.
            int xMax = _imageMagnifier.getWidth() - viewRect.width;

            if (newPoint.x > xMax)
            {
               newPoint.x = xMax;
            }

            int yMax = _imageMagnifier.getHeight() - viewRect.height;

            if (newPoint.y > yMax)
            {
               newPoint.y = yMax;
            }

            // The lower bound is applied after the upper one, so an image smaller than the view
            // (negative max) always ends up at 0.
            if (newPoint.x < 0)
            {
               newPoint.x = 0;
            }

            if (newPoint.y < 0)
            {
               newPoint.y = 0;
            }

            _scrollpane.getViewport().setViewPosition(newPoint);
         }
      });

      _imageMagnifier.addMouseListener(new MouseAdapter()
      {
         @Override
         public void mousePressed(MouseEvent e)
         {
            int button = e.getButton();

            // A right button press shows the factory's popup for the current image; with no
            // factory set, nothing happens.
            if (button == MouseEvent.BUTTON3 && (_popupFactory != null))
            {
               JPopupMenu menu = _popupFactory.createPopup(_imageProxy);
               menu.show(e.getComponent(), e.getX(), e.getY());
            }

         }
      });

      _scrollpane.setBackground(Color.WHITE);
      _viewport.setBackground(Color.WHITE);

      _closeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev)
         {
            // Disposes whatever window holds the button, which is the frame from showImage when
            // shown that way.
            Window wnd = SwingUtilities.getWindowAncestor(_closeButton);
            wnd.dispose();
         }
      });

      // Set after setToolbarIcon, so these texts replace the tooltips it copied from the button
      // labels. The page buttons keep "Previous Page" and "Next Page" as theirs.
      _closeButton.setToolTipText("Close window");
      _workflowHistoryButton.setToolTipText("Show workflow history");
      _rotateClockwise.setToolTipText("Rotate image clockwise");
      _rotateCounterClockwise.setToolTipText("Rotate image counter-clockwise");
      _zoomIn.setToolTipText("Zoom into the image");
      _zoomOut.setToolTipText("Zoom out from the image");
   }

   public ImageViewer(ImageProxy<?> ip)
   {
      this();
      _imageProxy = ip;
   }

   public void setPopupFactory(ImageProxyPopupFactory popupFactory)
   {
      this._popupFactory = popupFactory;
   }

   /**
    * This method is called from within the constructor to initialize the form.
    */
   private void initComponents()
   {

      // Builds the toolbar buttons and wires each to its handler, then lays out a fixed-width
      // vertical toolbar beside a scroll pane that takes the remaining space.
      _toolbar = new JToolBar();
      _zoomIn = new JButton();
      _zoomOut = new JButton();
      _rotateClockwise = new JButton();
      _rotateCounterClockwise = new JButton();
      _previousPage = new JButton();
      _nextPage = new JButton();
      _closeButton = new JButton();
      _workflowHistoryButton = new JButton();
      _pageCountLabel = new JLabel();
      _scrollpane = new JScrollPane();
      _viewport = new JPanel();

      setBackground(Color.white);

      _toolbar.setBackground(Color.white);
      _toolbar.setOrientation(SwingConstants.VERTICAL);

      _zoomIn.setBackground(Color.white);
      _zoomIn.setText("Zoom In");

      _zoomIn.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            _zoomInActionPerformed(evt);
         }
      });

      _toolbar.add(_zoomIn);

      _zoomOut.setBackground(Color.white);
      _zoomOut.setText("Zoom Out");

      _zoomOut.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            _zoomOutActionPerformed(evt);
         }
      });

      _toolbar.add(_zoomOut);

      _rotateClockwise.setBackground(Color.white);
      _rotateClockwise.setText("Rotate Clockwise");

      _rotateClockwise.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            _rotateClockwiseActionPerformed(evt);
         }
      });

      _toolbar.add(_rotateClockwise);

      _rotateCounterClockwise.setBackground(Color.white);
      _rotateCounterClockwise.setText("Rotate Counter Clockwise");

      _rotateCounterClockwise.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            _rotateCounterClockwiseActionPerformed(evt);
         }
      });

      _toolbar.add(_rotateCounterClockwise);

      _previousPage.setBackground(Color.white);
      _previousPage.setText("Previous Page");

      _previousPage.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            _previousPageActionPerformed(evt);
         }
      });

      _toolbar.add(_previousPage);

      _nextPage.setBackground(Color.white);
      _nextPage.setText("Next Page");

      _nextPage.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            _nextPageActionPerformed(evt);
         }
      });

      _toolbar.add(_nextPage);

      _closeButton.setBackground(Color.white);
      _closeButton.setText("X");
      _toolbar.add(_closeButton);

      _workflowHistoryButton.setBackground(Color.white);
      _workflowHistoryButton.setText("H");
      _toolbar.add(_workflowHistoryButton);

      // Starts as placeholder text; resetImage(ImageProxy) hides this label.
      _pageCountLabel.setText("   page x of y");
      _toolbar.add(_pageCountLabel);

      _scrollpane.setBackground(Color.white);
      _scrollpane.setBorder(null);

      final GroupLayout viewportLayout = new GroupLayout(_viewport);
      _viewport.setLayout(viewportLayout);
      // Preferred size 537 by 448 for _viewport, which lasts only until the constructor swaps in
      // CenteringLayout.
      viewportLayout.setHorizontalGroup(viewportLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(0, 537, Short.MAX_VALUE));
      viewportLayout.setVerticalGroup(viewportLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(0, 448, Short.MAX_VALUE));
      _scrollpane.setViewportView(_viewport);

      final GroupLayout panelLayout = new GroupLayout(this);
      setLayout(panelLayout);
      // Horizontally: the toolbar at a fixed preferred width of 26, a related gap, then the scroll
      // pane, which can grow without limit.
      panelLayout.setHorizontalGroup(panelLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(
                  panelLayout
                        .createSequentialGroup()
                        .add(_toolbar, GroupLayout.PREFERRED_SIZE,
                              26, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(_scrollpane, GroupLayout.DEFAULT_SIZE,
                              537, Short.MAX_VALUE)));
      // Vertically: the toolbar at a fixed 437 with the space below left empty, while the scroll
      // pane stretches the full height.
      panelLayout
            .setVerticalGroup(panelLayout
                  .createParallelGroup(GroupLayout.LEADING)
                  .add(
                        panelLayout
                              .createSequentialGroup()
                              .add(_toolbar, GroupLayout.PREFERRED_SIZE,
                                    437, GroupLayout.PREFERRED_SIZE)
                              .addContainerGap(
                                    GroupLayout.DEFAULT_SIZE,
                                    Short.MAX_VALUE))
                  .add(GroupLayout.TRAILING, _scrollpane,
                        GroupLayout.PREFERRED_SIZE,
                        0, Short.MAX_VALUE));
   }

   private void _nextPageActionPerformed(ActionEvent evt)
   {
      this.nextPage();
   }

   private void _previousPageActionPerformed(ActionEvent evt)
   {
      this.previousPage();
   }

   private void _zoomInActionPerformed(ActionEvent evt)
   {
      _zoomFactor++;
      resetImage();
   }

   private void _zoomOutActionPerformed(ActionEvent evt)
   {
      _zoomFactor--;
      resetImage();
   }

   private void _rotateClockwiseActionPerformed(ActionEvent evt)
   {
      // Clears the flag so the check below can tell whether setRotation already caused a reset.
      _imageReset = false;
      this._imageProxy.setRotation(_imageProxy.getRotation().rotateClockwise());

      // Resets here only if no reset ran during setRotation. A reset the listener queues with
      // invokeLater runs later and leaves the flag false.
      if (!_imageReset)
      {
         this.resetImage();
      }
   }

   private void _rotateCounterClockwiseActionPerformed(ActionEvent evt)
   {
      _imageReset = false;
      this._imageProxy.setRotation(this._imageProxy.getRotation().rotateCounterClockwise());

      if (!_imageReset)
      {
         this.resetImage();
      }
   }

   void resetImage()
   {
      _imageReset = true;

      double zoom;

      // Turns the signed step into a scale: step 2 gives 1.5^2 = 2.25, step -1 gives (1/1.5)^1 ≈
      // 0.667 and step 0 gives 1.
      if (_zoomFactor > 0)
      {
         zoom = Math.pow(ZOOM_COEFFICIENT, _zoomFactor);
      }
      else
      {
         if (_zoomFactor < 0)
         {
            zoom = Math.pow(1 / ZOOM_COEFFICIENT, Math.abs(_zoomFactor));
         }
         else
         {
            zoom = 1;
         }
      }

      // Scales the base size, so each zoom change starts from _initialSize rather than compounding
      // on the last displayed size.
      Size size = this._initialSize.scale(zoom);

      _imageMagnifier.setImageProxy(_imageProxy);
      _imageMagnifier.setSize(size.asDimension());
      _imageMagnifier.setPreferredSize(size.asDimension());

      // The magnifier stays in _viewport, whose CenteringLayout keeps it at this size.
      _viewport.revalidate();
      _scrollpane.repaint();

      logger.debug("image size set to {}", size);

      // True when the current image is in a collection of more than one image.
      boolean moreThanOne = (_imageCollection != null) && (_imageCollection.size() > 1)
            && (_imageCollection.indexOf(_imageProxy) >= 0);
      _nextPage.setVisible(moreThanOne);
      _previousPage.setVisible(moreThanOne);

      // The title is set only when the viewer has a frame, which showImage assigns before its
      // first reset.
      if (_parentFrame != null)
      {
         _parentFrame.setTitle(_imageProxy.getDelegate().toString());
      }
   }

   public void nextPage()
   {
      incrementDecrementImage(1);
   }

   public void previousPage()
   {
      incrementDecrementImage(-1);
   }

   public void setImageCollection(List<ImageProxy<?>> images)
   {
      _imageCollection = images;
   }
   
   /**
    * Returns 0 with no list, and -1 when the current image is not in the list.
    */
   public int getCurrentImageIndex()
   {
      if (_imageCollection == null)
      {
         return 0;
      }
      
      return this._imageCollection.indexOf(_imageProxy);
   }
   
   /**
    * With no list the single image counts as one page.
    */
   public int getPageCount()
   {
      if (_imageCollection == null)
      {
         return 1;
      }
      
      return _imageCollection.size();
   }

   /**
    * Steps through the list by value and wraps around at both ends. Nothing happens with no list
    * or when the current image is not in it.
    */
   void incrementDecrementImage(int value)
   {
      if (_imageCollection == null)
      {
         return;
      }

      int index = _imageCollection.indexOf(_imageProxy);

      if (index == -1)
      {
         return;
      }

      int start = 0;
      int end = _imageCollection.size() - 1;

      int newIndex = index + value;

      // Wraps backward past the first image to the last: in a list of 3, index 0 with -1 gives 2.
      if (newIndex < 0)
      {
         newIndex = end;
      }
      else
      {
         // Wraps forward past the last image to the first: in a list of 3, index 2 with +1 gives
         // 0.
         if (newIndex > end)
         {
            newIndex = start;
         }
      }

      ImageProxy<?> newImage = _imageCollection.get(newIndex);

      resetImage(newImage);
   }

   public void resetImage(ImageProxy<?> imageProxy)
   {
      Size size = imageProxy.getImageSize();

      // If either side exceeds 600, both become 600, whatever the aspect ratio: an 800 by 400
      // image starts at 600 by 600.
      if ((size.getHeight() > 600) || (size.getWidth() > 600))
      {
         size = new Size(600, 600);
      }

      resetImage(imageProxy, size);
      // Each new image hides the label and scrolls back to the top-left corner.
      _pageCountLabel.setVisible(false);

      _scrollpane.getViewport().setViewPosition(new Point(0, 0));
   }

   /**
    * Same result as getPageCount: 1 with no list, otherwise the list size.
    */
   int getCollectionSize()
   {
      if (this._imageCollection == null)
      {
         return 1;
      }
      else
      {
         return _imageCollection.size();
      }
   }

   void resetImage(ImageProxy<?> imageProxy, Size size)
   {
      // The listener moves only when the proxy really changes, so resetting the same image does
      // not register it twice.
      if (imageProxy != _imageProxy)
      {
         ImageProxy<?> oldProxy = _imageProxy;

         if (oldProxy != null)
         {
            // Detaches from the previous proxy's container so its events no longer trigger redraws
            // here.
            oldProxy.getImageProxyContainer().getEventManager().removeListener(_imageProxyListener);
         }

         _imageProxy = imageProxy;

         _imageMagnifier.setImageProxy(_imageProxy);
         _imageProxy.getImageProxyContainer().getEventManager().addListener(_imageProxyListener);

      }

      // Every new image starts at zoom step 1, which resetImage() turns into a scale of 1.5 on the
      // base size.
      _zoomFactor = 1;

      // A null size means the image's own size is the base, without the 600 clamp that
      // resetImage(ImageProxy) applies.
      if (size == null)
      {
         _initialSize = imageProxy.getImageSize();
      }
      else
      {
         _initialSize = size;
      }

      resetImage();
      
      // The container is told about the full-size view only after the magnifier has been resized.
      _imageProxy.getImageProxyContainer().fullSizeViewEvent(_imageProxy);
   }

   public void flushImages()
   {
      // After this the viewer holds no magnifier, and a second call does nothing.
      if (_imageMagnifier != null)
      {
         _imageMagnifier.flushImages();

         try
         {
            // Any failure while removing is ignored.
            _viewport.remove(_imageMagnifier);
         }
         catch (Exception x)
         {
         }

         _imageMagnifier = null;
      }
   }

   public void setParentFrame(JFrame f)
   {
      _parentFrame = f;
   }

   public ImageProxyPopupFactory getPopupFactory()
   {
      return _popupFactory;
   }

   public ImageProxy<?> getCurrentImage()
   {
      return _imageProxy;
   }

   public JButton getWorkflowHistoryButton()
   {
      return _workflowHistoryButton;
   }

   public JFrame getParentFrame()
   {
      return _parentFrame;
   }

   private static void setToolbarIcon(JButton b, String iconName)
   {
      // Looks the icon up by bare name on the current thread's context class loader.
      InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(iconName);

      // A missing icon is only logged; the button keeps its text label.
      if (in == null)
      {
         logger.warn("unable to load image {}", iconName);
      }
      else
      {
         // Builds the icon from the stream's contents and shows it in place of the text, keeping
         // that text as the tooltip.
         ImageIcon icon = new ImageIcon(IOHelper.readFully(in));
         b.setToolTipText(b.getText());
         b.setText("");
         b.setIcon(icon);
      }

      // Runs in both branches, so toolbar clicks never take keyboard focus.
      b.setFocusable(false);
   }
}
