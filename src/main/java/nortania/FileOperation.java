/*
 * Describes a source whose entries can be extracted, either into a destination directory through a
 * FileSink or into a CopyTarget. Implementations must supply the directory form. The CopyTarget
 * form throws UnsupportedOperationException unless it is overridden.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileOperation {
  @Nullable Path getPath();
  @NotNull String getDisplayName();

  boolean extractTo(
          Set entries,
          Path dest,
          boolean includeRootDir,
          FileSink fileSink,
          ProgressReporter progress,
          CancelToken cancelSignal,
          FileOperationListener errorHandler
  ) throws IOException;

  default boolean extractTo(
          Set entries,
          CopyTarget target,
          ProgressReporter progress,
          CancelToken cancelSignal,
          FileOperationListener errorHandler
  ) throws IOException {
    throw new UnsupportedOperationException();
  }
}
