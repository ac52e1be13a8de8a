/*
 * Checks that a downloadable image shows a placeholder while its file is absent and the real image
 * once the download lands. A local HTTP server serves one PNG and answers 404 for other paths, but
 * holds every response on a latch. This lets the test see the placeholders and count the
 * container's change events before any download can finish. After the latch is released, the test
 * waits for the two uploaded images to settle. It then checks the loaded size and the not-found
 * and not-uploaded placeholders.
 */
package net.selnenix.swing.imageviewer;

import static net.selnenix.swing.imageviewer.DownloadableImageProxy.*;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import net.model3.imaging.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadableImageProxyTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * A proxy whose file is fetched from a URL into a target file; whether it counts as uploaded
     * is fixed at construction, and its rotation is always Rotate0 with changes ignored.
     */
    static class WebImage extends DownloadableImageProxy<String> {
        final URL _url;
        final File _target;
        final boolean _uploaded;

        WebImage(URL url, File target, boolean uploaded, ImageProxyContainer container) {
            _url = url;
            _target = target;
            _uploaded = uploaded;
            // The container is attached before init, and init gets the target file along with a
            // BufferedImageProxy over that same file as the image to show once the file exists.
            setImageProxyContainer(container);
            net.model3.newfile.File file = new net.model3.newfile.File(target);
            init(file, new BufferedImageProxy<String>(file, "uuid", "title", target.getName()));
        }

        public boolean isUploaded() {
            return _uploaded;
        }

        public void doDownload() {
            // On a 404, openStream throws and nothing is written, so the target never appears;
            // Files.copy also throws if the target already exists, which leaves that file as it
            // was.
            try (InputStream in = _url.openStream()) {
                Files.copy(in, _target.toPath());
            }
            catch (IOException notFound) {
                // the file stays missing
            }
        }

        public Rotation getRotation() {
            return Rotation.Rotate0;
        }

        public void setRotation(Rotation rotation) {
        }
    }

    @Test
    public void placeholderUntilDownloadedThenTheImage() throws Exception {
        byte[] png = Files.readAllBytes(ImageViewerTest.image(_tmp.getRoot(), "served.png", 7, 5).toPath());
        CountDownLatch served = new CountDownLatch(1);
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default; the
        // real port is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(host, 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Every response waits here until the test counts down, so no download can
                // complete before the placeholder checks; an interrupt just lets the response go
                // out early.
                served.await();
            }
            catch (InterruptedException e) {
            }
            boolean found = exchange.getRequestURI().getPath().equals("/scan.png");
            // A length of -1 means no body, as used for the 404; the 200 response sends the exact
            // PNG length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            exchange.getResponseBody().write(found ? png : new byte[0]);
            exchange.close();
        });
        server.start();
        String base = "http://" + host + ":" + server.getAddress().getPort() + "/";
        ImageProxyContainer container = new ImageProxyContainer();
        AtomicInteger changes = new AtomicInteger();
        // Counts every change event the container sends, for all three images.
        container.getEventManager().addListener(p -> changes.incrementAndGet());
        File dir = _tmp.getRoot();
        try {
            WebImage scan = new WebImage(new URL(base + "scan.png"), new File(dir, "scan.png"), true, container);
            WebImage missing = new WebImage(new URL(base + "missing.png"), new File(dir, "missing.png"), true, container);
            WebImage later = new WebImage(new URL(base + "scan.png"), new File(dir, "later.png"), false, container);
            assertSame(_imageDownloadingImageProxy.getImage(), scan.getImage());
            assertSame(_imageNotUploadedImageProxy.getImage(), later.getImage());
            // Three events have arrived while every response is still held back, with no download
            // finished yet.
            assertEquals(3, changes.get());
            served.countDown();
            // Two more events are expected after release, one for each uploaded image; the
            // not-uploaded one adds none.
            ImageViewerTest.waitFor(() -> changes.get() == 5);
            // 7 is the width the served PNG was created with, so the real image, not a
            // placeholder, is now loaded.
            assertEquals(7, scan.getImageSize().getWidth());
            assertSame(_imageNotFoundImageProxy.getImage(), missing.getImage());
            assertSame(_imageNotUploadedImageProxy.getImage(), later.getImage());
        }
        finally {
            server.stop(0);
        }
    }
}
