package net.selnenix.cache;

import java.util.Comparator;

import net.model3.chrono.DateOnly;
import net.model3.newfile.File;

/**
 * Interface specifying methods for comparing 2 files. Specifically, provides the code to
 * determine the order in which 2 files should be compared to each other.
 */
public interface FileComparator extends Comparator<File> {

    /**
     * @param file the file that you're inquiring about
     * @param date the date to compare against
     * @return {@code true} if the file is older than the specified date
     */
    boolean isFileOlderThan(File file, DateOnly date);
}
