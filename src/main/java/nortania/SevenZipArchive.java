/*
 * Presents a 7z archive as a browsable, extractable source by driving the external 7z executable.
 * create lists the archive once, hashes the listing and builds an EntryIndex. The resulting
 * ArchiveInfo is shared by every view, and navigation only creates new views at another layout
 * path. extract expands a selection, checks target paths, creates directories, resolves conflicts
 * and runs 7z with a list file; below the root it then moves files out of a temp directory.
 */
package nortania;

import com.miratra.io.CancelledException2;
import com.miratra.io.StreamException;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SevenZipArchive extends AbstractArchive {
   static final Logger LOGGER = Log2.getLogger("filesystem.7z");
   final ArchiveInfo archiveInfo;

   /**
    * Returns null when SHA-1 is unavailable, when 7z fails, or when the listing yields no entries;
    * addPath runs only after a successful listing because it freezes the index.
    */
   @Nullable
   public static CopySource create(Path archive, Path executable, FileSink fileSink, Supplier tempDirSupplier, Executor executor) {
      MessageDigest digest;
      try {
         digest = MessageDigest.getInstance("SHA-1");
      } catch (NoSuchAlgorithmException ex) {
         LOGGER.error("Failed to create hash", ex);
         return null;
      }

      EntryIndex entries = new EntryIndex();
      ListingParser parser = new HashingListingParser(executable.toString(), executor, digest, entries);
      parser.addArg(archive.toString());

      try {
         parser.execute();
         if (entries.isEmpty()) {
            return null;
         }

         entries.addPath(archive);
      } catch (StreamException ex) {
         LOGGER.error("Failed to read " + archive, ex);
         return null;
      }

      // The hex SHA-1 of the listing output becomes part of the temp directory name, so archives
      // with the same file name but different listings use separate directories.
      String hash = TextUtil.toHex(digest.digest(), false);
      ArchiveInfo info = new ArchiveInfo(entries, hash, executable.toString(), parser.isEncrypted(), fileSink, tempDirSupplier, executor);
      return new SevenZipArchive(archive, FsPath.root, info);
   }

   SevenZipArchive(Path path, FsPath layout, ArchiveInfo archiveInfo) {
      super(path, layout);
      this.archiveInfo = archiveInfo;
   }

   @Override
   @NotNull
   public ArchiveListing listEntries() {
      // The pending name, set when getParent leaves a subdirectory, selects that subdirectory in
      // the new listing.
      return this.archiveInfo.entries.findEntry(this.layout, this.takePendingName());
   }

   @Override
   @NotNull
   public FileCopier openEntry(FileEntry entry) {
      // Example: data.7z with hash h gets data.7z-h under the current temp root; this one path is
      // passed both as temp directory and as archivePath.
      Path tempDir = this.archiveInfo.getTempDir().resolve(this.path.getFileName().toString() + "-" + this.archiveInfo.hash);
      return new SevenZipFileEntry(this, this.layout, entry, tempDir, this.archiveInfo.fileOps, tempDir);
   }

   @Override
   public CopySource getParent() {
      // At the root, going up leaves the archive through the superclass.
      if (this.layout.isRoot()) {
         return super.getParent();
      } else {
         synchronized(this) {
            SevenZipArchive parent = new SevenZipArchive(this.path, this.layout.requireParent(), this.archiveInfo);
            parent.setPendingName(this.layout.getName());
            return parent;
         }
      }
   }

   @Override
   public CopySource getChild(FileEntry entry) {
      // Only directory entries can be opened as children; the parent entry navigates up instead.
      Check.assertTrue(entry.isDirectory());
      if (entry.isParent()) {
         return this.getParent();
      } else {
         synchronized(this) {
            SevenZipArchive child = new SevenZipArchive(this.path, this.layout.resolve(entry.getName()), this.archiveInfo);
            return child;
         }
      }
   }

   @Override
   @NotNull
   public FolderView createFolderSource() {
      return new SevenZipDirectory(this, this.path, this.layout);
   }

   @Override
   public boolean extract(Set selection, Path target, boolean flag, FileSink fileSink, ProgressReporter progress, CancelToken cancelToken, FileOperationListener listener) throws IOException {
      // Throws before anything is written when the archive is encrypted.
      this.checkNotEncrypted();
      Set directories = new LinkedHashSet();
      Set files = new LinkedHashSet();
      this.archiveInfo.entries.collectFiles(selection, this.layout, directories, files);
      // An empty expansion returns false without touching the target.
      if (directories.isEmpty() && files.isEmpty()) {
         return false;
      }
      // Every target path is checked before any directory is created or file removed, so an entry
      // resolving outside target throws with nothing changed.
      for (FsPath directory : (Set<FsPath>) directories) {
         resolveInside(target, directory.requireRelativize(this.layout).getRelativePath());
      }
      for (FsPath file : (Set<FsPath>) files) {
         resolveInside(target, file.requireRelativize(this.layout).getRelativePath());
      }
      if (!this.createDirectories(directories, target, fileSink, progress, cancelToken)) {
         return false;
      }

      // Progress uses a scale of 10: directories reach 1, conflict handling 2, extraction covers 2
      // to 8 or 2 to 10, and moving and cleanup follow.
      progress.setProgress(1L, 10L);
      if (files.size() > 0) {
         // Files the listener chose to skip; below the root they are deleted from the temp
         // directory instead of moved.
         HashSet skipped = new HashSet();
         if (!this.removeExisting(files, target, fileSink, listener, progress, cancelToken, skipped)) {
            return false;
         }

         progress.setProgress(2L, 10L);
         if (!this.layout.isRoot()) {
            // entries below a subfolder are extracted with their archive path, so unpack into a temp directory first
            progress.setText("Creating temp directory");
            // The temp directory is created inside target; the finally below deletes it whether
            // extraction succeeds, fails or is cancelled.
            Path tempDir = Files.createTempDirectory(target, "unpack-");
            progress.setText("Unpacking files");
            try {
               // The list file sits in the archive temp root and is deleted in finally, even on
               // failure.
               Path listFile = Files.createTempFile(this.archiveInfo.getTempDir(), "unpack-" + this.path.getFileName().toString(), ".txt");
               try {
                  this.writeListFile(files, listFile);
                  if (!this.runExtraction(files, tempDir, listFile, this.createHashListing(), ProgressRange.stepRange(progress, 2L, 8L), cancelToken)) {
                     return false;
                  }
               } finally {
                  fileSink.delete(listFile);
               }

               progress.setProgress(8L, 10L);
               return this.moveFromTemp(files, skipped, target, tempDir, fileSink, progress, cancelToken);
            } finally {
               progress.setProgress(9L, 10L);
               progress.setText("Deleting temp directory " + tempDir.getFileName());
               this.deleteTempDir(tempDir, fileSink);
            }
         }

         progress.setText("Unpacking files");
         Path listFile = Files.createTempFile(this.archiveInfo.getTempDir(), "unpack-" + this.path.getFileName().toString(), ".txt");
         try {
            this.writeListFile(files, listFile);
            // At the root, archive paths equal target-relative paths, so 7z writes straight into
            // target.
            fileSink.createDirectory(target);
            if (!this.runExtraction(files, target, listFile, this.createHashListing(), ProgressRange.stepRange(progress, 2L, 10L), cancelToken)) {
               return false;
            }
         } finally {
            fileSink.delete(listFile);
         }
      }

      return true;
   }

   /**
    * Called by extract and by SevenZipFileEntry before any content is read.
    */
   final void checkNotEncrypted() throws IOException {
      if (this.archiveInfo.encrypted) {
         throw new IOException("Encrypted files aren't supported yet.");
      }
   }

   /**
    * Creates directories in set order, which from collectFiles puts each directory before its
    * subdirectories; cancellation is checked after each one and leaves those already created.
    */
   private boolean createDirectories(Set directories, Path target, FileSink fileSink, TextReporter reporter, CancelToken cancelToken) throws IOException {
      for (FsPath directory : (Set<FsPath>) directories) {
         String relativePath = directory.requireRelativize(this.layout).getRelativePath();
         reporter.setText("Creating directory " + relativePath);
         fileSink.createDirectory(target.resolve(relativePath));
         if (cancelToken.isCancelled()) {
            return false;
         }
      }

      return true;
   }

   /**
    * For each file whose target exists (a symbolic link counts, since links are not followed), the
    * listener decides: ABORT returns false, SKIP records the file, anything else deletes it. A
    * failed delete is retried while ignoreReadError returns true, and the method returns false
    * once it does not.
    */
   private boolean removeExisting(Set files, Path target, FileSink fileSink, FileOperationListener listener, TextReporter reporter, CancelToken cancelToken, Set skipped) {
      for (FsPath file : (Set<FsPath>) files) {
         String relativePath = file.requireRelativize(this.layout).getRelativePath();
         Path targetFile = target.resolve(relativePath);
         reporter.setText("Ensure no file " + relativePath + " exists");
         if (Files.exists(targetFile, new LinkOption[]{LinkOption.NOFOLLOW_LINKS})) {
            if (cancelToken.isCancelled()) {
               return false;
            }

            LOGGER.info("File exists " + targetFile);
            OperationResult result = listener.resolveConflict(null, targetFile);
            if (result == OperationResult.ABORT) {
               return false;
            }

            if (result == OperationResult.SKIP) {
               skipped.add(file);
               continue;
            }

            while(true) {
               try {
                  fileSink.delete(targetFile);
                  break;
               } catch (IOException ex) {
                  LOGGER.error("Failed to delete " + file, ex);
                  if (!listener.ignoreReadError(targetFile, ex)) {
                     return false;
                  }
               }
            }
         }
      }

      return true;
   }

   /**
    * Writes one archive-relative path per line in UTF-8; 7z reads the file through the @ argument
    * in runExtraction.
    */
   private void writeListFile(Set files, Path listFile) throws IOException {
      try (BufferedWriter writer = Files.newBufferedWriter(listFile, StandardCharsets.UTF_8)) {
         for (FsPath file : (Set<FsPath>) files) {
            writer.write(file.getRelativePath());
            writer.newLine();
         }
      }
   }

   /**
    * Runs the executable with --help only to read its banner; true when the reported version is
    * newer than 9.20, which turns on the detailed extraction output.
    */
   private boolean createHashListing() throws IOException {
      SevenZipRunner runner = new SevenZipRunner(this.archiveInfo.name, "--help", this.archiveInfo.executor);

      try {
         runner.execute();
      } catch (StreamException ex) {
         throw new IOException(ex.getMessage(), ex);
      }

      return runner.isVersionNewerThan920();
   }

   /**
    * With detailedOutput, -aos and -bb2 are added and per-file list lines are parsed; otherwise
    * lines with the Extracting prefix are tracked. Cancellation stops the process and returns
    * false, and other failures become IOException.
    */
   private boolean runExtraction(Set files, Path outputDir, Path listFile, boolean detailedOutput, ProgressReporter progress, CancelToken cancelToken) throws IOException {
      ExtractProgressRunner runner = new ExtractProgressRunner(this, this.archiveInfo.name, "x", this.archiveInfo.executor, files, detailedOutput, progress);
      runner.addArg("-o" + outputDir);
      if (detailedOutput) {
         runner.addArg("-aos");
         runner.addArg("-bb2");
      }

      runner.addArg(this.path.toString());
      runner.addArg("@" + listFile.toString());
      runner.setListener(cancelToken);

      try {
         runner.execute();
         return true;
      } catch (CancelledException2 ex) {
         return false;
      } catch (StreamException ex) {
         throw new IOException(ex.getMessage(), ex);
      }
   }

   private boolean moveFromTemp(Set files, Set skipped, Path target, Path tempDir, FileSink fileSink, ProgressReporter progress, CancelToken cancelToken) throws IOException {
      for (FsPath file : (Set<FsPath>) files) {
         if (cancelToken.isCancelled()) {
            return false;
         }

         // Files sit in the temp directory under their full archive path, checked to stay inside
         // it.
         Path extracted = resolveInside(tempDir, file.getRelativePath());
         if (skipped.contains(file)) {
            fileSink.delete(extracted);
         } else {
            String relativePath = file.requireRelativize(this.layout).getRelativePath();
            progress.setText("Moving from temp directory " + relativePath);
            fileSink.move(extracted, target.resolve(relativePath), new CopyOption[0]);
         }
      }

      return true;
   }

   /**
    * Files are deleted as they are visited and directories after their contents, so each directory
    * is empty when removed.
    */
   private void deleteTempDir(Path tempDir, FileSink fileSink) throws IOException {
      Files.walkFileTree(tempDir, new DeletingFileVisitor(this, fileSink));
   }

   /**
    * Compares normalized absolute paths element by element. Example: base /t with ../x resolves to
    * /x, which is not under /t, so IOException is thrown.
    */
   private static Path resolveInside(Path base, String relativePath) throws IOException {
      Path resolved = base.resolve(relativePath);
      if (!resolved.toAbsolutePath().normalize().startsWith(base.toAbsolutePath().normalize())) {
         throw new IOException("Archive entry " + relativePath + " points outside of " + base);
      }
      return resolved;
   }
}
