/*
 * Exposes one entry of a zip archive as a copy source, reporting its name and size from the stored
 * FileEntry. Every openStream call opens its own ZipFile on the archive path with the archive's
 * charset, so separate streams do not share state. The returned stream closes that file when it is
 * closed, and on any failure before the hand-off the file is closed right away.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.jetbrains.annotations.NotNull;

class ZipEntrySource
  extends FileCopier
{
  final String name;
  final String entryPath;
  final FileEntry entry;
  final ZipArchiveSource archive;

  ZipEntrySource(ZipArchiveSource archive, String name, String entryPath, FileEntry entry)
  {
    this.archive = archive;
    this.name = name;
    this.entryPath = entryPath;
    this.entry = entry;
  }

  @Override
  public String getName()
  {
    return name;
  }

  @Override
  public long getSize()
  {
    return entry.getSize();
  }

  @Override
  @NotNull
  public InputStream openStream()
  {
    try
    {
      // The archive's charset is passed so that stored entry names are decoded the same way as
      // entryPath before the lookup.
      ZipFile file = new ZipFile(FileChannel.open(archive.path), archive.charset);
      boolean closeFile = true;
      try
      {
        ZipArchiveEntry zipEntry = file.getEntry(entryPath);
        if (zipEntry == null)
          throw new IOException("No entry for " + entryPath + " found in " + archive.path + ".");
        // The directory test uses the stored FileEntry, not the zip entry just found.
        if (entry.isDirectory())
          throw new IOException("Entry for " + entryPath + " is directory.");

        // from here on the returned stream is responsible for closing the zip file
        closeFile = false;
        InputStream inputStream = file.getInputStream(zipEntry);
        return new ZipEntryInputStream(this, inputStream, file);
      }
      finally
      {
        if (closeFile)
          file.close();
      }
    }
    catch (Throwable ex)
    {
      // An IOException from opening or looking up the entry propagates unchanged even though
      // openStream declares no checked exceptions.
      throw sneakyThrow(ex);
    }
  }

  @Override
  public void copyTo(@NotNull Path path, boolean overwrite, @NotNull FileSink sink, @NotNull ProgressReporter progress, @NotNull CancelToken cancel)
    throws IOException
  {
    // Delegates to the inherited overload that also takes the stored FileEntry.
    copyTo(path, overwrite, entry, sink, progress, cancel);
  }

  // Rethrows any throwable, including checked exceptions, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }
}
