/*
 * Fills a cache folder with 100-byte files whose modification times are set, then runs
 * CacheCleaner on it three times. The limit of 250 bytes holds two files, and the cutoff date of
 * two days ago catches the ten-day-old file first. The history file starts absent, and the cleaner
 * uses it to decide whether the interval since its last run has passed. The folder and that
 * history carry over from one run to the next.
 */
package net.selnenix.cache;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.model3.chrono.DateOnly;
import net.model3.lang.ByteSize;
import net.model3.newfile.Directory;

public class CacheCleanerTest {
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /** N4: old files go by date, then the oldest until the folder fits; again only after the interval. */
    @Test
    public void trimsByDateThenOldestFirstOncePerInterval() throws Exception {
        final File cache = _folder.newFolder("cache");
        final long now = System.currentTimeMillis();
        file(cache, "ancient", now - 10 * 86400000L);
        file(cache, "a", now - 3000);
        file(cache, "b", now - 2000);
        file(cache, "c", now - 1000);
        // An empty subfolder; the first run's expected listing has no "thumbs", so the cleaner
        // removes it too.
        new File(cache, "thumbs/empty").mkdirs();
        // the history file does not exist yet
        final CacheCleaner cleaner = new CacheCleaner(new net.model3.newfile.File(_folder.getRoot(), "history"),
            new Directory(cache), new ByteSize(250), true, new DateOnly().addDays(-2));
        // The four files total 400 bytes. "ancient" goes by date, leaving 300, which is over 250,
        // so the oldest file, "a", goes as well, leaving 200.
        cleaner.run();
        assertArrayEquals(new String[] { "b", "c" }, names(cache));

        file(cache, "d", now);
        // This run comes right after the first, inside the interval, so "d" stays even though the
        // folder is now 300 bytes.
        cleaner.run();
        assertArrayEquals(new String[] { "b", "c", "d" }, names(cache));
        cleaner.setHoursBetweenExecution(0);
        // With zero hours between runs the cleaner runs at once and drops the oldest file, "b",
        // which brings the folder to 200 bytes.
        cleaner.run();
        assertArrayEquals(new String[] { "c", "d" }, names(cache));
    }

    /**
     * Every file gets the same 100 zero bytes, so the byte limit works out as a file count.
     */
    private static void file(final File folder, final String name, final long modified) throws Exception {
        final File file = new File(folder, name);
        Files.write(file.toPath(), new byte[100]);
        file.setLastModified(modified);
    }

    private static String[] names(final File folder) {
        final String[] names = folder.list();
        // File.list gives no fixed order, so the names are sorted before they are compared.
        Arrays.sort(names);
        return names;
    }
}
