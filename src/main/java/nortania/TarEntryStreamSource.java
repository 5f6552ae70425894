/*
 * Exposes one tar archive entry as a copy source: its name and size come from the stored entry,
 * and reading opens the entry through the archive by its path. copyTo delegates to the base
 * class's entry-aware copy with the same arguments.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Single file entry inside a {@link TarArchiveSource}, read by scanning the (decompressed) tar stream.
 */
class TarEntryStreamSource extends FileCopier {

  final TarArchiveSource archive;
  final String name;
  final FsPath archivePath;
  final FileEntry entry;

  TarEntryStreamSource(TarArchiveSource archive, String name, FsPath archivePath, FileEntry entry) {
    this.archive = archive;
    this.name = name;
    this.archivePath = archivePath;
    this.entry = entry;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public long getSize() {
    return entry.getSize();
  }

  @Override
  public @NotNull InputStream openStream() {
    // Only the first element of the pair returned by openFile is used, cast to a stream.
    return (InputStream) archive.openFile(archivePath).first;
  }

  @Override
  public void copyTo(@NotNull Path target, boolean overwrite, @NotNull FileSink sink, @NotNull ProgressReporter progress, @NotNull CancelToken cancel) throws IOException {
    copyTo(target, overwrite, entry, sink, progress, cancel);
  }
}
