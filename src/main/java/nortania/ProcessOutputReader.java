/*
 * Drains an input stream to its end and logs each newline-terminated line at info level, prefixed
 * by the label; a read error is logged once and ends the run.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

final class ProcessOutputReader extends SafeRunnable {

    private final @NotNull String label;
    private final @NotNull InputStream stream;

    ProcessOutputReader(final @NotNull String label, final @NotNull InputStream stream) {
        this.label = label;
        this.stream = stream;
    }

    @Override
    protected void doRun() {
        try {
            StringBuilder line = new StringBuilder();
            // Reads one byte at a time and casts each to a char, so multi-byte characters are not
            // decoded; \r is dropped, so CRLF and LF lines log the same.
            for (int c = stream.read(); c != -1; c = stream.read()) {
                switch (c) {
                case '\r':
                    break;
                case '\n':
                    ProcessSupport.LOG.info(label + ": " + line.toString());
                    line = new StringBuilder();
                    break;
                default:
                    line.append((char) c);
                    break;
                }
            }
        } catch (final IOException e) {
            ProcessSupport.LOG.error("error reading " + label, e);
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
