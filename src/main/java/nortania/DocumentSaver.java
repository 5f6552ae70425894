/*
 * Contract for writing a document's lines out with a given line separator and for reporting the
 * separator provider in use.
 */
package nortania;

import java.io.IOException;

import com.miratra.io.LineSeparator;
import com.miratra.io.LineSeparatorProvider;
import org.jetbrains.annotations.NotNull;

public interface DocumentSaver {
    LineSeparatorProvider getEncoding();
    void save(@NotNull TextLines lines, @NotNull LineSeparator separator) throws IOException;
}
