/*
 * Unpacks a selected ZIP, tar.gz or 7z file into a directory the user picks in a dialog.
 * performOnFileSystem offers the other panel's directory and a name derived from the archive, then
 * on confirm runs unpackTask in the task runner's progress panel. unpackTask asks the archive
 * detector for the format, checking ZIP, then tar, then 7z. ZIP and tar.gz make two passes: one
 * counts entries to seed progress, the other writes each entry through a FileCopier2. 7z runs the
 * external tool twice, once to list and once to extract. The returned callback reloads the view
 * only on success and cleans the file cache either way.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unpacks ZIP, tar.gz or 7z archive files.
 */
public final class UnpackAction extends ItemAction2 {
  static final Logger log = Log2.getLogger("unpack");

  /**
   * Supplies the shell provider for the dialog, creates the result tab and runs the unpack task
   * with progress.
   */
  final DualPanelView taskRunner;
  
  /**
   * Only used to get the path of the external 7z executable.
   */
  private final ExternalTools streamFactory;
  private final Executor executor;
  /**
   * File cache from the application; it prepares the 7z target directory and is cleaned up after
   * every detected-format run.
   */
  private final FileSink tempFiles;
  /**
   * Decides the archive format from the file at run time; the file name's suffix only affects the
   * suggested directory.
   */
  private final ArchiveOpener archiveDetector;

  public UnpackAction(ActionContext ctx, ExternalTools streamFactory, DualPanelView taskRunner, Executor executor, ApplicationContext app) {
    super(ctx);

    this.streamFactory = streamFactory;
    this.taskRunner = taskRunner;
    this.executor = executor;
    this.tempFiles = app.getFileCache();
    this.archiveDetector = app.getSessionManager();
    this.isVisible();
  }

  @Override
  protected boolean acceptsEntry(@NotNull ActionContext ctx) {
    // Adds the rule that an entry must be selected; performOnFileSystem still checks for null
    // because it can be called directly.
    return super.acceptsEntry(ctx) && ctx.getEntry() != null;
  }

  @Override
  protected void performOnFileSystem(@NotNull final ActionContext ctx, @NotNull final PathFileSystem fs) {
    FileEntry entry = ctx.getEntry();
    if (entry == null) {
      return;
    }
    
    final TreeView view = ctx.getView();
    final PathFileSystem other = ctx.getTargetFileSystem();
    String title = "Unpack";

    final Path archivePath = fs.resolveChild(entry);
    final String fileName = archivePath.getFileName().toString();
    // Null when there is no target file system, in which case only the derived name is offered.
    final Path otherDir = other != null
        ? other.getDirectory()
        : null;

    // Offer other directory and a derived name (e.g. 'dir' for 'dir.tar.gz')
    //
    final List<Path> candidates = new ArrayList<>();

    if (otherDir != null) {
      candidates.add(otherDir);
    }

    final String lower = fileName.toLowerCase(Locale.ROOT);
    // The suffix is matched on the lower-cased name but cut from the original, which only works if
    // lower-casing keeps the length; e.g. "Data.TAR.GZ" has 11 chars, minus 7 gives "Data".
    Check.assertTrue(lower.length() == fileName.length());

    if (lower.endsWith(".zip")) {
      // The candidate is a bare relative name, not a full path.
      candidates.add(Paths.get(fileName.substring(0, fileName.length() - ".zip".length())));
    }
    else if (lower.endsWith(".tar.gz")) {
      candidates.add(Paths.get(fileName.substring(0, fileName.length() - ".tar.gz".length())));
    }
    else if (lower.endsWith(".7z")) {
      candidates.add(Paths.get(fileName.substring(0, fileName.length() - ".7z".length())));
    }

    Path defaultDir = fs.getDirectory();
    // The current directory is the default, and the other panel's directory is preselected when
    // there is one.
    final TargetDirPage page = new TargetDirPage(
        defaultDir,
        Values.orDefault(otherDir, defaultDir),
        candidates,
        false,
        title,
        "Unpack archive file",
        "Select the target directory where the unpacked files should be stored.",
        title,
        taskRunner.getShellProvider());
    page.open(new ChoiceHandler() {
      @Override
      protected void onConfirm() {
        // The target directory is read at confirm time, so it reflects the user's last choice in
        // the page.
        Path dir = page.getTargetDir();
        FileOperationListener listener1 = taskRunner.createTab(title, view);
        // unpackTask runs with the runner's progress reporter and cancel token; its returned
        // callback, possibly null, goes back to the runner.
        taskRunner.runWithProgressInPanel(title, view, (dh, de) -> unpackTask(archivePath, dir, listener1, view, dh, de));
      }
    });
  }

  /**
   * Returns null for an unknown format after logging a message, so no reload or cleanup callback
   * is produced in that case.
   */
  @Nullable
  private EdtRunnable unpackTask(Path archive, Path targetDir, FileOperationListener listener, TreeView view, ProgressReporter dh, CancelToken de) {
    dh.setText(Messages.get("Unpacking " + archive));

    final boolean ok;
    if (archiveDetector.isZipArchive(archive)) {
      ok = unpackZip(archive, new FileCopier2(targetDir, tempFiles, dh, de, listener), de, listener);
    }
    else if (archiveDetector.isTarArchive(archive)) {
      ok = unpackTarGz(archive, new FileCopier2(targetDir, tempFiles, dh, de, listener), de, listener);
    }
    else if (archiveDetector.is7zArchive(archive)) {
      ok = unpackSevenZip(archive, targetDir, streamFactory.getSevenZipPath(), dh, de, listener);
    }
    else {
      listener.logPathMessage(
          archive, "The archive file type could not be detected or is unsupported.");
      return null;
    }

    // The callback captures ok, so a failed or cancelled unpack skips the reload but still clears
    // temporary files.
    return ctx -> {
      if (ok) {
        view.reload();
      }
      tempFiles.cleanup();
    };
  }

  private boolean unpackZip(Path zipFile, CopyTarget target, CancelToken de, FileOperationListener listener) {
    int directoryCount = 0;
    int fileCount = 0;
    long totalFileSize = 0;

    try (ZipFile zip = new ZipFile(FileChannel.open(zipFile))) {
      final Enumeration<ZipArchiveEntry> entries = zip.getEntries();
      while (entries.hasMoreElements()) {
        ZipArchiveEntry zipEntry = entries.nextElement();

        // Cancelling returns false without reporting an error.
        if (de.isCancelled()) {
          return false;
        }

        if (zipEntry.isDirectory()) {
          directoryCount++;
        }
        else {
          fileCount++;
          final long size = zipEntry.getSize();
          // Negative sizes, as commons-compress reports for unknown sizes, are left out of the
          // sum.
          if (size > 0) {
            totalFileSize += size;
          }
        }
      }
    }
    catch (IOException e) {
      PathFileSystem.LOG.error("Unpacking " + zipFile + " failed", e);
      listener.reportError(zipFile, e);
      return false;
    }

    // An empty archive counts as success without touching the target.
    if (fileCount == 0 && directoryCount == 0) {
      return true;
    }

    // Progress gets the directory and file totals before any entry is written.
    target.onProgress(directoryCount, fileCount);

    try (ZipFile zip = new ZipFile(FileChannel.open(zipFile))) {
      // Finally unpack the archive
      //
      final Enumeration<ZipArchiveEntry> entries = zip.getEntries();
      int ignoredEntryCount = 0;
      String lastIgnoredEntry = null;
      while (entries.hasMoreElements()) {
        ZipArchiveEntry zipEntry = entries.nextElement();

        if (de.isCancelled()) {
          return false;
        }

        final String name;
        {
          String originalName = zipEntry.getName();
          try {
            // Paths.get rejects names invalid on this platform, and the separator swap turns e.g.
            // "a\b" on Windows back into "a/b".
            name = Paths.get(originalName).toString().replace(File.separatorChar, '/');
          }
          catch (InvalidPathException e) {
            // Skip entries whose names are no valid paths; they are reported after unpacking.
            //
            log.warn("Invalid path ignored - " + originalName);
            ignoredEntryCount++;
            lastIgnoredEntry = originalName;
            continue;
          }
        }

        final FsPath path = FsPath.ofAbsolute(name);

        if (zipEntry.isDirectory()) {
          // A failed directory creation stops the whole unpack.
          if (!target.createDirectory(path, null)) {
            return false;
          }
        }
        else {
          // Only ABORT stops the loop; any other result moves on to the next entry.
          final OperationResult result = target.copyStream(zip.getInputStream(zipEntry), path, null, zipEntry.getSize(), null);
          if (result == OperationResult.ABORT) {
            return false;
          }
        }
      }

      if (ignoredEntryCount > 0) {
        // Thrown so the catch below logs and reports it, which makes the method return false even
        // though the valid entries were written; e.g. 3 skipped names ending with "x" give
        // "...except of 3 invalid entries (e.g. 'x').".
        throw new IOException("The archive was successfully unpacked, except of "
                              + ignoredEntryCount
                              + (ignoredEntryCount == 1
                                 ? " invalid entry ('" + lastIgnoredEntry + "')"
                                 : " invalid entries (e.g. '" + lastIgnoredEntry + "')."));
      }
    }
    catch (IOException e) {
      PathFileSystem.LOG.error("Unpacking " + zipFile + " failed", e);
      listener.reportError(zipFile, e);
      return false;
    }

    return true;
  }

  private boolean unpackTarGz(Path tarGzFile, CopyTarget target, CancelToken de, FileOperationListener listener) {
    int directoryCount = 0;
    int fileCount = 0;
    long totalFileSize = 0;
    FsPath path;

    try {
      // The gzip data is decompressed in full on both passes, since a tar stream cannot be
      // rewound.
      try (TarArchiveInputStream tar = new TarArchiveInputStream(new GzipCompressorInputStream(Files.newInputStream(tarGzFile)))) {
        TarArchiveEntry entry = tar.getNextTarEntry();
        while (entry != null) {
          if (de.isCancelled()) {
            return false;
          }

          if (entry.isDirectory()) {
            directoryCount++;
          }
          else {
            fileCount++;
            final long size = entry.getSize();
            if (size > 0) {
              totalFileSize += size;
            }
          }

          entry = tar.getNextTarEntry();
        }
      }
    }
    catch (IOException e) {
      PathFileSystem.LOG.error("Unpacking " + tarGzFile + " failed", e);
      listener.reportError(tarGzFile, e);
      return false;
    }

    if (fileCount == 0 && directoryCount == 0) {
      return true;
    }

    target.onProgress(directoryCount, fileCount);

    try {
      try (TarArchiveInputStream tar = new TarArchiveInputStream(new GzipCompressorInputStream(Files.newInputStream(tarGzFile)))) {
        TarArchiveEntry entry = tar.getNextTarEntry();
        while (entry != null) {
          if (de.isCancelled()) {
            return false;
          }

          path = FsPath.parseNormalized(entry.getName());
          // Modification time and mode from the tar header are passed along for directories, files
          // and links.
          FileAttributeSnapshot attributes = FileAttributeSnapshot.of(entry.getLastModifiedDate(), entry.getMode());

          if (entry.isDirectory()) {
            if (!target.createDirectory(path, attributes)) {
              return false;
            }
          }
          else {
            String name;
            // Hard link entries go to moveEntry with the entry path and the parsed link name; its
            // result is not checked.
            if (entry.isLink() && (name = entry.getLinkName()) != null) {
              target.moveEntry(path, FsPath.parseNormalized(name), attributes);
            }
            else if (entry.isSymbolicLink() && (name = entry.getLinkName()) != null) {
              // Symbolic links are recreated via copyLink, and a false result aborts.
              if (!target.copyLink(path, com.miratra.io.PathUtils.toPath2(name), attributes, null)) {
                return false;
              }
            }
            else {
              // The tar stream itself is passed, positioned at this entry's data; getNextTarEntry
              // then skips whatever was not read.
              final OperationResult result = target.copyStream(tar, path, null, entry.getSize(), attributes);
              if (result == OperationResult.ABORT) {
                return false;
              }
            }
          }

          entry = tar.getNextTarEntry();
        }
      }
    }
    catch (IOException e) {
      PathFileSystem.LOG.error("Unpacking " + tarGzFile + " failed", e);
      listener.reportError(tarGzFile, e);
      return false;
    }

    return true;
  }

  private boolean unpackSevenZip(Path zipFile, Path targetDir, Path path7zip, ProgressReporter dh, CancelToken de, FileOperationListener listener) {
    // We parse the listing in a first pass to determine the total number of
    // entries so that we can get advance progress.
    //
    final Counter fileCount = new Counter();
    final Counter folderCount = new Counter();

    final boolean listingMode;
    try {
      // EntryCounter parses the tool's listing output and fills the two counters while execute
      // runs.
      final ListingParser lineListener = new EntryCounter(this, path7zip.toString(), executor, folderCount, fileCount);

      lineListener.addArg(zipFile.toString());
      lineListener.setListener(de);
      lineListener.execute();

      // Encrypted archives stop before any extraction with a message rather than an error report.
      if (lineListener.isEncrypted()) {
        listener.logPathMessage(zipFile, "Encrypted files are not yet supported.");
        return false;
      }
      // The detected tool version decides whether the extra switches below are added.
      listingMode = lineListener.isVersionNewerThan920();
    }
    catch (com.miratra.io.CancelledException2 e) {
      return false;
    }
    catch (com.miratra.io.StreamException e) {
      PathFileSystem.LOG.error("Unpacking " + zipFile + " failed", e);
      listener.reportError(zipFile, e);
      return false;
    }

    log.info("Found " + fileCount.getCount() + " files and " + folderCount.getCount() + " folders");
    // Files and folders are summed into one progress total, e.g. 10 files and 2 folders give 12.
    final int fileCount2 = fileCount.getCount() + folderCount.getCount();

    try {
      // The target directory is prepared through the file cache before the tool writes into it.
      tempFiles.prepareDirectory(targetDir);
      
      SevenZipRunner parser = new ExtractionProgressParser(this, path7zip.toString(), "x", executor, listingMode, dh, fileCount2);
      // 7-Zip's "x" command extracts with full paths, and "-o" must be followed directly by the
      // directory with no space.
      parser.addArg("-o" + targetDir.toString());
      if (listingMode) {
        // With a newer tool, -aos skips files that already exist, and -bb2 raises the output log
        // level so the progress parser sees per-file lines.
        parser.addArg("-aos");
        parser.addArg("-bb2");
      }
      parser.addArg(zipFile.toString());
      parser.setListener(de);
      parser.execute();
    }
    catch (com.miratra.io.CancelledException2 e) {
      return false;
    }
    catch (com.miratra.io.StreamException | IOException e) {
      PathFileSystem.LOG.error("Unpacking " + zipFile + " failed", e);
      listener.reportError(zipFile, e);
      return false;
    }
    return true;
  }

  @Override
  protected boolean isApplicable(@NotNull Object o) {
    // The argument is cast to ActionContext, so any other type throws ClassCastException.
    return acceptsEntry((ActionContext)o);
  }
}
