/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.lang;

/**
 * An amount of bytes.
 */
public class ByteSize {

    private static final String[] UNITS = { "bytes", "KB", "MB", "GB", "TB" };

    private final long _bytes;

    public ByteSize(long bytes) {
        _bytes = bytes;
    }

    public long inBytes() {
        return _bytes;
    }

    /** @return such as "512 bytes" or "1.5 MB" (units of 1024) */
    public String asAbbreviatedText() {
        double amount = _bytes;
        int unit = 0;
        while (Math.abs(amount) >= 1024 && unit < UNITS.length - 1) {
            amount /= 1024;
            unit++;
        }
        return unit == 0 ? _bytes + " bytes" : String.format("%.1f %s", amount, UNITS[unit]);
    }
}
