/*
 * Exercises the thumbnail strip with 40 × 30 PNG proxies named by their delegate. The first test
 * groups thumbnails by the delegate's first letter and shows them in a frame. It checks layout,
 * group order, selection by click and ctrl-click, and opening the injected viewer on a double
 * click. It also checks that removed thumbnails leave the selection. The second test counts image
 * loads to show that one change event reloads a thumbnail once. It also checks that removing a
 * thumbnail takes it out of both the component tree and the image collection.
 */
package net.selnenix.swing.imageviewer;

import static net.selnenix.swing.imageviewer.ImageViewerTest.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.Comparator;
import java.util.List;

import javax.swing.*;

import net.model3.guice.DependencyInjector;
import net.model3.imaging.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ThumbnailStripTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    final ImageProxyContainer _container = new ImageProxyContainer();

    BufferedImageProxy<String> proxy(String delegate) throws Exception {
        // The delegate doubles as the file name stem, so "a1" writes a1.png.
        return ImageViewerTest.proxy(_tmp.getRoot(), _container, delegate + ".png", 40, 30);
    }

    @Test
    public void stripGroupsWrapsSelectsAndOpensTheViewer() throws Exception {
        System.setProperty("model3.configuration.directory", _tmp.newFolder().getPath());
        // Added in the order b1, a1, a2, so the checks below show the strip reordering them.
        List<ImageProxy<String>> images = List.of(proxy("b1"), proxy("a1"), proxy("a2"));
        int[] selections = { 0 };
        ThumbnailStrip<String> strip = edt(() -> {
            JScrollPane pane = new JScrollPane();
            ThumbnailStrip<String> s = new ThumbnailStrip<String>(pane);
            pane.setViewportView(s);
            s.setGroupingStrategy(new ThumbnailStrip.GroupingStrategy<String>() {
                // Groups by first letter: "a1" and "a2" fall in group "a", and "b1" in group "b".
                public Object getGroupingField(String delegate) {
                    return delegate.substring(0, 1);
                }

                public Comparator<String> getComparator() {
                    return Comparator.naturalOrder();
                }
            });
            // Counts selection events through a one-element array the lambda can change.
            s.setSelectionListener(e -> selections[0]++);
            for (ImageProxy<String> image : images)
                s.addThumbnail(image);
            JFrame frame = new JFrame();
            frame.add(pane);
            frame.setSize(320, 400);
            frame.setVisible(true);
            return s;
        });
        Thumbnail<String> a1 = strip.getThumbnailByReference("a1"), a2 = strip.getThumbnailByReference("a2");
        // Two groups give a separator and a grid each, so four children.
        assertEquals(4, strip.getComponentCount()); // a separator and a grid per group
        // The order is group "a" before "b", following the natural-order comparator: a1, a2, b1.
        assertEquals(List.of(images.get(1), images.get(2), images.get(0)), strip.getImageCollection());
        // In a 320-pixel-wide frame, two 40-pixel thumbnails of one group should sit on one row,
        // a1 left of a2.
        waitFor(() -> a1.getY() == a2.getY() && a1.getX() < a2.getX());

        run(() -> {
            click(a1, 0, 1);
            click(a2, InputEvent.CTRL_DOWN_MASK, 1);
            // Removing a delegate that is not in the strip must not fail or fire a selection
            // event.
            strip.removeThumbnail("unknown");
        });
        // One event for the plain click and one for the ctrl-click, which adds a2 to the
        // selection.
        assertEquals(2, selections[0]);
        assertEquals(List.of("a1", "a2"), strip.getSelectedDelegates().stream().sorted().toList());
        // The click and double click go to the thumbnail's first child, not to the thumbnail
        // itself.
        run(() -> { click(a2.getComponent(0), 0, 1); click(a2.getComponent(0), 0, 2); });
        ImageViewer viewer = DependencyInjector.getInstance(ImageViewer.class);
        assertSame(images.get(2), viewer.getCurrentImage());
        // Index 1 matches a2's place in the strip's collection order a1, a2, b1.
        assertEquals(1, viewer.getCurrentImageIndex());
        // removed thumbnails leave the selection
        run(() -> strip.removeThumbnail("a2"));
        assertEquals(List.of(), strip.getSelectedDelegates());
        run(() -> { click(a1, 0, 1); strip.removeAllThumbnails(); });
        assertEquals(List.of(), strip.getSelectedDelegates());
        run(() -> { viewer.getParentFrame().dispose(); SwingUtilities.getWindowAncestor(strip).dispose(); });
    }

    @Test
    public void changedImageReloadsOnceAndRemovedThumbnailLeaves() throws Exception {
        ImageProxy<String> x1 = proxy("x1"), x2 = proxy("x2");
        int[] loads = { 0 };
        BufferedImageProxy<String> x3 = new BufferedImageProxy<String>(
                new net.model3.newfile.File(image(_tmp.getRoot(), "x3.png", 40, 30)), "x3", "x3", "x3") {
            // Counts every sized load so the test can tell how often the strip reloads x3.
            public BufferedImage getImage(Size size) {
                loads[0]++;
                return super.getImage(size);
            }
        };
        x3.setImageImageProxyContainer(_container);
        run(() -> {
            ThumbnailStrip<String> strip = new ThumbnailStrip<String>();
            assertEquals(List.of(), strip.getImageCollection());
            strip.addThumbnail(x1);
            strip.addThumbnail(x2);
            // Looked up by delegate "x1", that thumbnail is then switched to show x3.
            strip.getThumbnailByReference("x1").setImageProxy(x3);
            // Loads made while setting up are cleared, so only the reload from the event below is
            // counted.
            loads[0] = 0;
            _container.fireImageChanged(x3);
            // A single change event must load the image exactly once.
            assertEquals(1, loads[0]);

            Thumbnail<String> second = strip.getThumbnailByReference("x2");
            strip.removeThumbnail("x2");
            assertFalse(SwingUtilities.isDescendingFrom(second, strip));
            assertEquals(List.of(x3), strip.getImageCollection());
        });
    }
}
