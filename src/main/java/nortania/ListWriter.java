/*
 * Writes each line of a TextLines with its own ending stripped, putting the separator only between
 * lines, so none follows the last line and zero lines write nothing.
 */
package nortania;

import java.io.IOException;
import java.io.Writer;

import com.miratra.io.LineSeparator;
import org.jetbrains.annotations.NotNull;

/**
 * List writer to write list into character stream using line separator.
 */
public final class ListWriter {
    public static void writeSeparated(@NotNull final TextLines lines, @NotNull final Writer writer, @NotNull final LineSeparator separator) throws IOException {
        final int count = lines.getLineCount();
        for (int i = 0; i < count; ++i) {
            writer.write(EolChecker.stripLineEnding(lines.getLine(i)));
            // For three lines, separators are written only after indices 0 and 1.
            if (i < count - 1) {
                separator.writeTo(writer);
            }
        }
    }
}
