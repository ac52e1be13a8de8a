/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.newfile;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory on disk.
 */
public class Directory {

    private final java.io.File _directory;

    public Directory(java.io.File directory) {
        _directory = directory;
    }

    java.io.File asFile() {
        return _directory;
    }

    public String getName() {
        return _directory.getName();
    }

    public String getPath() {
        return _directory.getPath();
    }

    public boolean exists() {
        return _directory.isDirectory();
    }

    public void makeDirectories() {
        _directory.mkdirs();
    }

    /** Deletes the directory with everything below it. */
    public void deleteTree() {
        delete(_directory);
    }

    /** Every file below the directory, at any depth. */
    public List<File> filesRecursive() {
        List<File> files = new ArrayList<File>();
        collect(_directory, files, new ArrayList<Directory>());
        return files;
    }

    /** Every directory below this one, at any depth, each before its own subdirectories. */
    public List<Directory> subDirectoriesRecursive() {
        List<Directory> directories = new ArrayList<Directory>();
        collect(_directory, new ArrayList<File>(), directories);
        return directories;
    }

    private static void collect(java.io.File directory, List<File> files, List<Directory> directories) {
        java.io.File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (java.io.File child : children) {
            if (child.isDirectory()) {
                directories.add(new Directory(child));
                collect(child, files, directories);
            }
            else {
                files.add(new File(child));
            }
        }
    }

    private static void delete(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    public String toString() {
        return getPath();
    }
}
