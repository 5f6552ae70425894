package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;
import org.jetbrains.annotations.NotNull;

/**
 * A readable file of a file system (local, archive entry, sftp download) that can be read or copied to a local path.
 */
public abstract class FileCopier implements AutoCloseable {

  public abstract String getName();

  public abstract long getSize();

  @NotNull
  public abstract InputStream openStream() throws IOException;

  public abstract void copyTo(@NotNull Path destination, boolean preserveTime, @NotNull FileSink sink, @NotNull ProgressReporter progress, @NotNull CancelToken cancelToken) throws IOException;

  public SeekableByteChannel openChannel() throws IOException {
    try (InputStream input = openStream()) {
      return new SeekableInMemoryByteChannel(input.readAllBytes());
    }
  }

  public void cleanup() {
  }

  @Override
  public void close() {
    cleanup();
  }

  /**
   * Copies the contents of this file, described by {@code entry}, to {@code destination}.
   */
  protected final void copyTo(@NotNull Path destination, boolean preserveTime, @NotNull FileEntry entry, @NotNull FileSink sink, @NotNull ProgressReporter progress, @NotNull CancelToken cancelToken) throws IOException {
    try (InputStream input = openStream()) {
      CopyHelper.copyStream(input, entry.getSize(), destination, sink, progress, cancelToken);
    }

    if (preserveTime && entry.getModifiedTime() > 0) {
      sink.setLastModifiedTime(destination, FileTime.fromMillis(entry.getModifiedTime()));
    }
  }
}
