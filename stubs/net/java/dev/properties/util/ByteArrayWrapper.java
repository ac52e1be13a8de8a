/* Stand-in for the unavailable library net.java.dev.properties (bean-properties), written from this project's callers. */
package net.java.dev.properties.util;

import java.util.Arrays;

/**
 * A byte[] property value (e.g. an image), equal to another holding the same bytes.
 */
public class ByteArrayWrapper {
    private final byte[] _buffer;

    public ByteArrayWrapper(final byte[] buffer) {
        _buffer = buffer;
    }

    public byte[] getBuffer() {
        return _buffer;
    }

    public boolean equals(final Object other) {
        return other instanceof ByteArrayWrapper && Arrays.equals(_buffer, ((ByteArrayWrapper) other)._buffer);
    }

    public int hashCode() {
        return Arrays.hashCode(_buffer);
    }
}
