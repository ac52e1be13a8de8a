/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stream helpers. Each reads the stream to its end and closes it; read errors come out unchecked.
 */
public class IOHelper {

    public static byte[] readFully(InputStream in) {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** @return the UTF-8 lines of the stream, without line terminators */
    public static List<String> readLines(InputStream in) {
        List<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return lines;
    }
}
