package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZMethod;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.jetbrains.annotations.NotNull;

/**
 * File-manager action packing the selected files and directories into a zip (with {@link ZipArchiveWriter}), tar.gz or 7z archive.
 */
public final class PackAction extends ItemAction2 {

  private final DualPanelView view;
  private final FileSink fileSink;

  public PackAction(@NotNull ActionContext context, @NotNull DualPanelView view, @NotNull FileSink fileSink) {
    super(context);
    this.view = view;
    this.fileSink = fileSink;
    isVisible();
  }

  @Override
  protected boolean acceptsEntry(@NotNull ActionContext context) {
    return super.acceptsEntry(context) && context.getCount() > 0;
  }

  @Override
  protected void performOnFileSystem(@NotNull ActionContext context, @NotNull PathFileSystem fileSystem) {
    Set<FileEntry> entries = context.getEntries();
    if (entries.isEmpty()) {
      return;
    }
    Set<Path> paths = fileSystem.resolveAll(entries);
    Path sourceDir = fileSystem.getDirectory();
    String baseName;
    if (entries.size() == 1) {
      baseName = entries.iterator().next().getName();
    } else {
      Path dirName = sourceDir.getFileName();
      baseName = dirName != null ? dirName.toString() : "archive";
    }
    PathFileSystem target = context.getTargetFileSystem();
    TreeView treeView = context.getView();
    PackDialog dialog = new PackDialog(baseName + ArchiveType.zip.extension, sourceDir,
        target != null ? target.getDirectory() : null, paths, view.getShellProvider());
    dialog.open(new ChoiceHandler() {
      @Override
      protected void onConfirm() {
        pack(paths, sourceDir, dialog.getOutputPath(), dialog.getArchiveType(), treeView);
      }
    });
  }

  private void pack(Set<Path> paths, Path sourceDir, Path archive, ArchiveType type, TreeView treeView) {
    FileOperationListener listener = view.createTab("Pack", treeView);
    view.runWithProgressInPanel("Pack", treeView, (progress, cancel) -> {
      progress.setText(Messages.get("Searching paths"));
      FileTreeWalker walker = type == ArchiveType.zip ? FileTreeWalker.create(paths, cancel, true, false) : null;
      List<Path> files = new ArrayList<>();
      for (Path path : type == ArchiveType.zip ? Set.<Path>of() : paths) { // the walker scans for the zip
        try {
          collect(path, files);
        } catch (IOException e) {
          if (!listener.skipReadError(path, e)) {
            return null;
          }
        }
      }
      boolean success = false;
      try {
        if (archive.equals(sourceDir) || paths.contains(archive)) {
          throw new IOException("Can't overwrite source files.");
        }
        fileSink.prepare(archive);
        if (type == ArchiveType.zip) {
          success = walker != null && new ZipArchiveWriter(walker, progress, listener).writeArchive(archive, fileSink, cancel);
        } else if (type == ArchiveType.sevenZ) {
          writeSevenZip(files, sourceDir, archive, progress, cancel);
          success = !cancel.isCancelled();
        } else {
          try (OutputStream out = fileSink.openOutputStream(archive);
               ArchiveOutputStream<? extends ArchiveEntry> stream = createTarGz(out)) {
            writeStream(stream, files, sourceDir, progress, cancel);
          }
          success = !cancel.isCancelled();
        }
      } catch (IOException e) {
        ArchiveLog.LOG.error("Failed to create archive " + archive, e);
        listener.reportError(archive, e);
      } finally {
        if (!success) {
          fileSink.discard(archive);
        }
        fileSink.close();
      }
      return ui -> treeView.reload();
    });
  }

  static void collect(Path path, List<Path> files) throws IOException {
    Files.walkFileTree(path, new SimpleFileVisitor<>() {
      @Override
      public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
        files.add(dir);
        return FileVisitResult.CONTINUE;
      }

      @Override
      public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
        files.add(file);
        return FileVisitResult.CONTINUE;
      }
    });
  }

  private static String entryName(Path sourceDir, Path file) {
    String name = sourceDir.relativize(file).toString().replace('\\', '/');
    return Files.isDirectory(file) ? name + "/" : name;
  }

  private static TarArchiveOutputStream createTarGz(OutputStream out) throws IOException {
    TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(out));
    tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
    tar.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
    return tar;
  }

  @SuppressWarnings("unchecked")
  private static <E extends ArchiveEntry> void writeStream(ArchiveOutputStream<E> stream, List<Path> files, Path sourceDir,
                                                          ProgressReporter progress, CancelToken cancel) throws IOException {
    int done = 0;
    for (Path file : files) {
      if (cancel.isCancelled()) {
        return;
      }
      String name = entryName(sourceDir, file);
      progress.setText("Packing " + name);
      E entry = stream.createArchiveEntry(file, name);
      stream.putArchiveEntry(entry);
      if (Files.isRegularFile(file)) {
        try (InputStream in = Files.newInputStream(file)) {
          in.transferTo(stream);
        }
      }
      stream.closeArchiveEntry();
      progress.setProgress(++done, files.size());
    }
    stream.finish();
  }

  static void writeSevenZip(List<Path> files, Path sourceDir, Path archive, ProgressReporter progress,
                                    CancelToken cancel) throws IOException {
    try (SevenZOutputFile out = new SevenZOutputFile(archive.toFile())) {
      out.setContentCompression(SevenZMethod.DEFLATE);
      int done = 0;
      for (Path file : files) {
        if (cancel.isCancelled()) {
          return;
        }
        String name = entryName(sourceDir, file);
        progress.setText("Packing " + name);
        SevenZArchiveEntry entry = out.createArchiveEntry(file, name);
        entry.setLastModifiedDate(new Date(Files.getLastModifiedTime(file).toMillis()));
        out.putArchiveEntry(entry);
        if (Files.isRegularFile(file)) {
          out.write(file);
        }
        out.closeArchiveEntry();
        progress.setProgress(++done, files.size());
      }
      out.finish();
    }
  }
}
