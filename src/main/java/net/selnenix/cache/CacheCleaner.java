/*
 * Trims a directory tree to a byte limit as a Runnable, skipping any run that comes sooner than
 * the configured interval after the last one recorded for that directory name. run loads a
 * Properties history file that maps directory names to the last run time in milliseconds. It then
 * sizes every file in the tree through getDirectorySizeInBytes, which also deletes files older
 * than the cutoff date. If the total is still over the limit, files are deleted in comparator
 * order until it fits, and empty subdirectories may then be removed. Finally the current time is
 * written back to the history file.
 */
package net.selnenix.cache;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import net.model3.chrono.DateOnly;
import net.model3.lang.ByteSize;
import net.model3.logging.Log;
import net.model3.logging.LogHelper;
import net.model3.newfile.Directory;
import net.model3.newfile.File;

public class CacheCleaner implements Runnable {

    private static final Log logger = LogHelper.getLog(CacheCleaner.class);

    /**
     * Root whose whole file tree is sized and trimmed; its name is also the history key.
     */
    private Directory directory;

    /**
     * Upper limit on total file bytes; trimming starts only when the total is strictly greater.
     */
    private ByteSize byteSize;

    private boolean deleteEmptyDirectories;

    /**
     * Cutoff for age-based deletion during sizing; null turns that deletion off.
     */
    private DateOnly deletePriorToDate;

    /**
     * Both orders deletion and decides age; stays null until first needed, then gets the default.
     */
    private FileComparator fileComparator;

    private File historyFile;

    /**
     * Minimum gap, in hours, between runs recorded for the same directory name.
     */
    private int hoursBetweenExecution = 24;


    public CacheCleaner(File historyFile, Directory directory, ByteSize byteSize, boolean deleteEmptyDirectories, DateOnly deletePriorToDate) {
        this.directory = directory;
        this.byteSize = byteSize;
        this.deleteEmptyDirectories = deleteEmptyDirectories;
        this.deletePriorToDate = deletePriorToDate;
        this.historyFile = historyFile;
    }


    public void setFileComparator(FileComparator fileComparator) {
        this.fileComparator = fileComparator;
    }


    public void setHoursBetweenExecution(int hours) {
        this.hoursBetweenExecution = hours;
    }


    public void run() {
        logger.debug("Cache cleaner running on path {}", directory.getPath());

        Properties history = new Properties();
        try(FileInputStream historyIn = new FileInputStream(this.historyFile.asFile())) {
            history.load(historyIn);
            // Keyed by directory name alone, so two directories that share a name share one
            // timestamp.
            String lastTime = history.getProperty(directory.getName());
            long now = System.currentTimeMillis();
            if(lastTime != null && lastTime.length() > 0) {
                long last = Long.valueOf(lastTime);
                // With the default 24 hours this is 86,400,000 ms; a run recorded 3,600,000 ms ago
                // falls inside it, so run returns without cleaning or touching the history.
                long interval = 1000l * 60l * 60l * this.hoursBetweenExecution;
                // skip if the last run was less than the configured interval ago
                if(now - last < interval)
                    return;
            }
        } catch(FileNotFoundException e) {
            logger.warn("run history file not found. proceeding with cleaning...");
        } catch(Exception e) {
            //Trap the exception here. If the properties file that stores the last execution is corrupted,
            //then we won't mind proceeding with clearing the directory
            logger.warn("failed to load the run history file. proceeding with cleaning...", e);
        }

        if(directory != null && directory.exists()) {
            // determine the directory size
            List<File> fileList = directory.filesRecursive();
            // Files older than deletePriorToDate are already deleted here and left out of the
            // total, so the limit check sees only what remains.
            long directorySize = getDirectorySizeInBytes(fileList);

            // how much are we cleaning?
            logger.trace("Path: {} -- Max size: {} -- Actual Size: {}", directory.getPath(), byteSize.asAbbreviatedText(), new ByteSize(directorySize).asAbbreviatedText());

            // if directory size exceeds the max size, then remove files in comparator order
            if(directorySize > byteSize.inBytes()) {
                logger.debug("Cache cleaner needs to clean path {}", directory.getPath());
                // if the comparator is not defined, use the default file comparator
                if(fileComparator == null) {
                    fileComparator = new DefaultFileComparator();
                }
                // sort the files based on the comparator
                Collections.sort(fileList, fileComparator);
                // iterate over the files until the max size condition is satisfied
                for(int i = 0; directorySize > byteSize.inBytes(); i++) {
                    // Example: a 100-byte limit and files of 40, 50 and 30 bytes, oldest first,
                    // totalling 120: deleting the 40-byte file brings the total to 80 and stops
                    // the loop.
                    if(fileList.get(i) != null) {
                        directorySize -= fileList.get(i).length();
                        fileList.get(i).delete();
                    } else
                        break;
                }
                logger.debug("Cache cleaner has finished cleaning path {}", directory.getPath());
                logger.debug("Delete empty directories? {}", deleteEmptyDirectories);
                // check if empty directories should be deleted
                if(deleteEmptyDirectories) {
                    // iterate over all sub directories and remove if empty
                    List<Directory> dirList = directory.subDirectoriesRecursive();
                    for(Directory dir : dirList) {
                        // Counts files across the whole subtree, so a directory holding only empty
                        // subdirectories is removed with its tree.
                        if(dir.filesRecursive().size() == 0) {
                            dir.deleteTree();
                        } else {
                            System.out.println(String.format("dir %s has %s files remaining", dir.getName(), dir.filesRecursive().size()));
                        }
                    }
                    logger.debug("Deleted empty directories");
                }
            }
        } else
            logger.warn("directory {} not found", directory);

        // Recorded even when nothing was deleted or the directory was missing, so the next run
        // waits a full interval.
        history.setProperty(directory.getName(), "" + System.currentTimeMillis());
        try(FileOutputStream historyOut = new FileOutputStream(this.historyFile.asFile())) {
            history.store(historyOut, "Completed execution on directory " + directory.getName());
        } catch(Exception e) {
            logger.error("Failed to update directory cleaning history on directory " + directory.getName(), e);
        }
    }


    /**
     * Sums file lengths; when a cutoff date is set, each file the comparator judges older is
     * deleted instead of counted, e.g. 10- and 20-byte files with the 10-byte one too old give 20.
     */
    public long getDirectorySizeInBytes(List<File> fileList) {
        long directorySizeInBytes = 0l;
        for(File file : fileList) {
            if(deletePriorToDate != null) {
                if(fileComparator == null) {
                    fileComparator = new DefaultFileComparator();
                }
                if(fileComparator.isFileOlderThan(file, deletePriorToDate)) {
                    file.delete();
                    continue;
                }
            }

            directorySizeInBytes += file.length();
        }
        return directorySizeInBytes;
    }


    private class DefaultFileComparator implements FileComparator {

        /**
         * Sorts by last-modified time, oldest first; null files sort before all others.
         */
        public int compare(File file1, File file2) {
            if(file1 == null && file2 == null)
                return 0;
            else if(file2 == null)
                return 1;
            else if(file1 == null)
                return -1;
            else if(file1.getLastModified().after(file2.getLastModified()))
                return 1;
            else if(file1.getLastModified().before(file2.getLastModified()))
                return -1;
            else
                return 0;
        }


        public boolean isFileOlderThan(File file, DateOnly date) {
            // Strictly earlier only, so a file modified exactly at the date's instant is kept.
            return file.getLastModified().inMillis() < date.asDate().getTime();
        }
    }
}
