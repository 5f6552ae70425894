/*
 * Materializes one archive entry as a file by running 7z, and refuses encrypted archives before
 * any stream or channel is opened. writeContents extracts the entry into archivePath under its
 * full archive path, checks that the result stays inside archivePath and moves it to the requested
 * target.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.StreamException;
import org.jetbrains.annotations.NotNull;

class SevenZipFileEntry extends TempFileEntry {
   final Path archivePath;
   final SevenZipArchive archive;

   SevenZipFileEntry(SevenZipArchive archive, FsPath layout, FileEntry entry, Path tempDir, FileSink fileSink, Path archivePath) {
      super(layout, entry, tempDir, fileSink);
      this.archive = archive;
      this.archivePath = archivePath;
   }

   @Override
   @NotNull
   public InputStream openStream() throws IOException {
      this.archive.checkNotEncrypted();
      return super.openStream();
   }

   @Override
   public SeekableByteChannel openChannel() throws IOException {
      this.archive.checkNotEncrypted();
      return super.openChannel();
   }

   @Override
   protected void writeContents(Path target, FsPath entryPath) throws IOException {
      SevenZipRunner runner = new SevenZipRunner(this.archive.archiveInfo.name, "x", this.archive.archiveInfo.executor);
      // -aos skips files already present in the output directory, and -- ends the switches, so an
      // entry path that starts with a dash is taken as a name.
      runner.addArg("-aos");
      runner.addArg("-o" + this.archivePath.toString());
      runner.addArg(this.archive.path.toString());
      runner.addArg("--");
      runner.addArg(entryPath.getRelativePath());

      try {
         runner.execute();
      } catch (StreamException ex) {
         throw new IOException(ex.getMessage(), ex);
      }

      Path extracted = this.archivePath.resolve(entryPath.getRelativePath());
      if (!extracted.toAbsolutePath().normalize().startsWith(this.archivePath.toAbsolutePath().normalize())) {
         throw new IOException("Archive entry " + entryPath.getRelativePath() + " points outside of " + this.archivePath);
      }
      // Files.move without options fails when target already exists.
      Files.move(extracted, target);
   }
}
