/*
 * Gives access to one attachment of an eml file as a copyable source. openStream parses the whole
 * file again with an EmlEntryFinder until the named attachment turns up. The finder passes that
 * attachment's body back through a ValueHolder and stops the parse with ScanAbortException. The
 * file stream is then kept in a field so that close() can release it later. Size and copying come
 * from the FileEntry captured at construction.
 */
package nortania;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.james.mime4j.MimeException;
import org.jetbrains.annotations.NotNull;

import com.miratra.io.EncodingWriters;

class EmlEntry extends FileCopier {

  final EmlFile owner;
  final String entryName;
  final FileEntry entry;

  private InputStream stream;

  EmlEntry(EmlFile owner, String entryName, FileEntry entry) {
    this.owner = owner;
    this.entryName = entryName;
    this.entry = entry;
  }

  @Override
  public String getName() {
    return entryName;
  }

  @Override
  public @NotNull InputStream openStream() throws IOException {
    var inputStream = Files.newInputStream(owner.path);
    try {
      var holder = new ValueHolder();
      try {
        new EmlEntryFinder(this, holder).parse(inputStream);
      } catch (ScanAbortException abort) {
        // the entry's content is read from the file stream, so keep it open until close()
        this.stream = inputStream;
        return (InputStream) holder.getNonNull();
      } catch (MimeException e) {
        var msg = "Failed to parse file " + owner.path;
        throw new IOException(msg, e);
      }
      // Reached when parsing finished without the finder aborting, meaning no attachment had this
      // name.
      var msg = "Failed to parse file " + owner.path + ": entry not found " + entryName;
      throw new IOException(msg);
    } finally {
      // Closes the file stream on every path except a successful find; in that case the stream
      // belongs to this object until close().
      if (this.stream == null)
        inputStream.close();
    }
  }

  @Override
  public void copyTo(
          @NotNull Path dest,
          boolean includeRootDir,
          @NotNull FileSink fileSink,
          @NotNull ProgressReporter progress,
          @NotNull CancelToken cancelSignal) throws IOException
  {
    copyTo(dest, includeRootDir, entry, fileSink, progress, cancelSignal);
  }

  @Override
  public long getSize() {
    return entry.getSize();
  }

  @Override
  public void close() {
    if (stream != null) {
      EncodingWriters.closeQuietly((Closeable) stream);
      stream = null;
    }
  }

}
