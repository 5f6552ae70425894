/*
 * Creates FileContents instances. It receives two pairs of LineEndingType values, line endings and
 * labels, while the FileContents constructor stores only one pair.
 */
package nortania;

import com.miratra.io.LineEndingType;
import com.miratra.io.LineSeparator;
import com.miratra.io.WriterFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileContentsFactory {
  FileContents createFileContents(@NotNull ContentLines leftContents, @NotNull ContentLines rightContents, boolean exists, boolean readable, @Nullable String path, @Nullable WriterFactory leftAttributes, @Nullable WriterFactory rightAttributes, @Nullable LineSeparator leftRevision, @Nullable LineSeparator rightRevision, @NotNull LineEndingType leftLineEnding, @NotNull LineEndingType rightLineEnding, @NotNull LineEndingType leftLabel, @NotNull LineEndingType rightLabel, boolean conflict);
}
