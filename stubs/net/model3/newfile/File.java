/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.newfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.model3.chrono.DateTime;

/**
 * A file on disk. Nothing here throws a checked exception; I/O failures come as
 * UncheckedIOException.
 */
public class File {

    private final java.io.File _file;

    public File(java.io.File file) {
        _file = file;
    }

    public File(String path) {
        this(new java.io.File(path));
    }

    public File(java.io.File directory, String name) {
        this(new java.io.File(directory, name));
    }

    /** The relative path may hold subdirectories ("uistate/main.uistate"). */
    public File(Directory directory, String relativePath) {
        this(new java.io.File(directory.asFile(), relativePath));
    }

    public java.io.File asFile() {
        return _file;
    }

    public boolean exists() {
        return _file.exists();
    }

    public long length() {
        return _file.length();
    }

    public void delete() {
        _file.delete();
    }

    public DateTime getLastModified() {
        return new DateTime(_file.lastModified());
    }

    public Directory getParent() {
        return new Directory(_file.getAbsoluteFile().getParentFile());
    }

    public String getCanonicalPath() {
        try {
            return _file.getCanonicalPath();
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String readText() {
        try {
            return Files.readString(_file.toPath(), StandardCharsets.UTF_8);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Replaces the file's content with the text. */
    public void write(String text) {
        try {
            Files.writeString(_file.toPath(), text, StandardCharsets.UTF_8);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() {
        return _file.getPath();
    }
}
