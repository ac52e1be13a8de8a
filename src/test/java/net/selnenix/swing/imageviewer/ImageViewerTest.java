/*
 * Drives the image viewer and its magnifier on the Swing event thread through small helpers. The
 * helpers draw test images (red left half, blue right), wrap them in proxies, and run code on the
 * event thread and return its result. They also poll a condition until a timeout, search component
 * trees and send synthetic mouse events. They can also paint a component off screen to sample a
 * pixel. The tests cover zooming, rotating, panning and paging in the viewer, and saving through
 * its file chooser. They also cover the magnifier's fitted image and the patch it shows while the
 * mouse is pressed.
 */
package net.selnenix.swing.imageviewer;

import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.*;

import net.model3.guice.DependencyInjector;
import net.model3.imaging.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageViewerTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    final ImageProxyContainer _container = new ImageProxyContainer();

    /** An image, red on the left half and blue on the right, in the format of the name's extension. */
    static File image(File dir, String name, int w, int h) throws Exception {
        // The red half is w / 2 columns wide by integer division, so a 7-pixel-wide image has 3
        // red and 4 blue columns; the blue rectangle's width of w runs past the edge and is
        // clipped by the image bounds.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, w / 2, h);
        g.setColor(Color.BLUE);
        g.fillRect(w / 2, 0, w, h);
        File file = new File(dir, name);
        // The format name is the text after the first dot, so "scan.png" is written as "png".
        ImageIO.write(image, name.substring(name.indexOf('.') + 1), file);
        return file;
    }

    static BufferedImageProxy<String> proxy(File dir, ImageProxyContainer c, String name, int w, int h) throws Exception {
        // The text before the first dot is used for all three string arguments, so "d0.png" gives
        // "d0", the title the viewer test later expects.
        String delegate = name.substring(0, name.indexOf('.'));
        BufferedImageProxy<String> proxy = new BufferedImageProxy<String>(new net.model3.newfile.File(image(dir, name, w, h)),
                delegate, delegate, delegate);
        proxy.setImageImageProxyContainer(c);
        return proxy;
    }

    BufferedImageProxy<String> proxy(String name, int w, int h) throws Exception {
        return proxy(_tmp.getRoot(), _container, name, w, h);
    }

    static <T> T edt(Callable<T> c) throws Exception {
        // invokeAndWait runs the task on the event thread and waits for it; get then returns the
        // result, or rethrows the callable's failure wrapped in an ExecutionException.
        FutureTask<T> task = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    static void run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks the condition on the event thread every 20 ms and fails with "timed out" once 10
        // seconds have passed without it holding.
        for (long end = System.currentTimeMillis() + 10000; !edt(condition); Thread.sleep(20))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // Depth first: each child is tested, then searched to full depth before the next sibling,
        // so the first match in that order wins and null means none was found.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c)))
                return type.cast(c);
            T found = c instanceof Container ? find((Container) c, type, test) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    static void mouse(Component c, int id, int x, int y, int modifiers, int clicks, int button) {
        // getLocationOnScreen throws when the component is not showing, so a hidden component gets
        // screen coordinates equal to its own.
        Point s = c.isShowing() ? c.getLocationOnScreen() : new Point();
        // dispatchEvent delivers the event at once on the calling thread, so callers run this on
        // the event thread.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, s.x + x, s.y + y, clicks, false, button));
    }

    static void click(Component c, int modifiers, int clicks) {
        for (int id : new int[] { MOUSE_PRESSED, MOUSE_RELEASED, MOUSE_CLICKED })
            mouse(c, id, c.getWidth() / 2, c.getHeight() / 2, modifiers, clicks, BUTTON1);
    }

    static void clickTool(Container viewer, String tip) {
        // The tool button is found by its exact tooltip text.
        click(find(viewer, AbstractButton.class, b -> tip.equals(b.getToolTipText())), 0, 1);
    }

    static int rgb(Component c, int x, int y) {
        // The component must already have a nonzero width and height, or the off-screen image
        // cannot be created; the returned value includes full alpha, so it compares directly with
        // Color.getRGB.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(image.getGraphics());
        return image.getRGB(x, y);
    }

    @Test
    public void viewerShowsZoomsRotatesPansAndPages() throws Exception {
        // Points the configuration directory at a fresh temporary folder before the viewer is
        // built and injected.
        System.setProperty("model3.configuration.directory", _tmp.newFolder().getPath());
        ImageProxy<?> p0 = proxy("d0.png", 600, 400), p1 = proxy("d1.png", 40, 30), p2 = proxy("d2.png", 40, 30);
        ImageViewer viewer = edt(() -> {
            ImageViewer v = new ImageViewer();
            DependencyInjector.inject(v);
            v.showImage(p0, List.of(p0, p1, p2), null);
            return v;
        });
        JFrame frame = viewer.getParentFrame();
        Magnifier magnifier = find(viewer, Magnifier.class, m -> true);
        assertEquals("d0", frame.getTitle());
        // 900 is 1.5 × the 600-pixel image width, and after one zoom-in 1350 is 1.5 × 900.
        assertEquals(900, magnifier.getPreferredSize().width);
        run(() -> clickTool(viewer, "Zoom into the image"));
        assertEquals(1350, magnifier.getPreferredSize().width);
        run(() -> clickTool(viewer, "Rotate image clockwise"));
        assertEquals(Rotation.Rotate90, p0.getRotation());

        // The drag below depends on the magnifier's real on-screen size, so the test waits until
        // layout has given it the zoomed width.
        waitFor(() -> magnifier.isShowing() && magnifier.getWidth() == 1350);
        run(() -> {
            rgb(magnifier, 0, 0);
            // Pressing at x 400 and dragging to x 350 moves the pointer 50 pixels left, which
            // should scroll the viewport 50 pixels right, as checked below.
            mouse(magnifier, MOUSE_PRESSED, 400, 300, BUTTON1_DOWN_MASK, 1, BUTTON1);
            mouse(magnifier, MOUSE_DRAGGED, 350, 300, BUTTON1_DOWN_MASK, 0, NOBUTTON);
            mouse(magnifier, MOUSE_RELEASED, 350, 300, 0, 1, BUTTON1);
            // without a popup factory a right click opens nothing
            mouse(magnifier, MOUSE_PRESSED, 10, 10, BUTTON3_DOWN_MASK, 1, BUTTON3);
        });
        assertEquals(50, ((JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, magnifier)).getViewPosition().x);

        run(() -> clickTool(viewer, "Next Page"));
        assertSame(p1, viewer.getCurrentImage());
        assertEquals("d1", frame.getTitle());
        // Starting from p1, the first Previous goes to p0 and the second wraps to the last image,
        // p2.
        run(() -> { clickTool(viewer, "Previous Page"); clickTool(viewer, "Previous Page"); });
        assertSame(p2, viewer.getCurrentImage());
        // smaller than the window, the image is drawn at its zoomed size, centred
        run(() -> clickTool(viewer, "Zoom out from the image"));
        waitFor(() -> magnifier.getWidth() == 40 && magnifier.getHeight() == 30);
        // The expected x centres the 40-pixel magnifier in its parent: half of the parent width
        // minus 40.
        assertEquals((magnifier.getParent().getWidth() - 40) / 2, magnifier.getX());
        run(frame::dispose);
    }

    static JFileChooser chooser() {
        for (Window w : Window.getWindows()) {
            JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class, c -> true) : null;
            if (chooser != null)
                return chooser;
        }
        return null;
    }

    @Test
    public void saveWritesTheChosenFormatWithItsExtension() throws Exception {
        ImageProxy<?> scan = proxy("scan.png", 40, 30);
        File folder = _tmp.newFolder("scans");
        // A one-element array carries the result out of the event-thread lambda.
        boolean[] browsable = { false };
        ImageViewer viewer = edt(ImageViewer::new);
        // Posted rather than waited on, so the test thread stays free to poll for the chooser and
        // answer it while saveImage is waiting.
        SwingUtilities.invokeLater(() -> viewer.saveImage(null, scan));
        waitFor(() -> chooser() != null);
        run(() -> {
            JFileChooser chooser = chooser();
            for (javax.swing.filechooser.FileFilter filter : chooser.getChoosableFileFilters())
                if (filter.getDescription().equals("png file"))
                    chooser.setFileFilter(filter);
            browsable[0] = chooser.accept(folder);
            // The file name has no extension; the expected file is saved.png, so the extension
            // comes from the chosen png filter.
            chooser.setSelectedFile(new File(_tmp.getRoot(), "saved"));
            chooser.approveSelection();
        });
        assertTrue("a folder can be browsed", browsable[0]);
        File saved = new File(_tmp.getRoot(), "saved.png");
        // Waits for data in the file and for the chooser to close, so the bytes are checked only
        // after the dialog is done.
        waitFor(() -> saved.length() > 0 && chooser() == null);
        // Bytes 1 to 3 of a PNG file signature read "PNG".
        assertEquals("PNG", new String(java.nio.file.Files.readAllBytes(saved.toPath()), 1, 3));
        assertEquals(40, ImageIO.read(saved).getWidth());
        // a viewer that never showed an image releases nothing, without failing
        run(viewer::flushImages);
    }

    @Test
    public void magnifierShowsFittedImageAndPatchWhilePressed() throws Exception {
        ImageProxy<?> tiff = proxy("test.tif", 1000, 500);
        Magnifier m = edt(() -> new Magnifier(tiff));
        JFrame frame = edt(() -> {
            JFrame f = new JFrame();
            m.setPreferredSize(new Dimension(500, 500));
            f.add(m);
            f.pack();
            f.setVisible(true);
            return f;
        });
        int red = Color.RED.getRGB();
        // Before any press, (100, 250) shows the fitted image's red and (300, 110) does not.
        assertEquals(red, (int) edt(() -> rgb(m, 100, 250)));
        assertNotEquals(red, (int) edt(() -> rgb(m, 300, 110)));
        // While the press at (125, 250) is held, the patch makes (300, 110) red.
        run(() -> mouse(m, MOUSE_PRESSED, 125, 250, BUTTON1_DOWN_MASK, 1, BUTTON1));
        assertEquals(red, (int) edt(() -> rgb(m, 300, 110)));
        // dragged beside the image, the patch is clipped to it instead of failing
        run(() -> mouse(m, MOUSE_DRAGGED, 5, 5, BUTTON1_DOWN_MASK, 0, NOBUTTON));
        run(() -> mouse(m, MOUSE_RELEASED, 5, 5, 0, 1, BUTTON1));
        assertNotEquals(red, (int) edt(() -> rgb(m, 300, 110)));
        // with the image taken away, nothing is drawn and a press shows no patch
        run(() -> { m.setImageProxy(null); mouse(m, MOUSE_PRESSED, 125, 250, BUTTON1_DOWN_MASK, 1, BUTTON1); });
        assertNotEquals(red, (int) edt(() -> rgb(m, 100, 250)));
        run(frame::dispose);
    }
}
