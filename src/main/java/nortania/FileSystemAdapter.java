/*
 * Adapts a PathFileSystem to the FileOperation interface. The path and display name come straight
 * from the wrapped filesystem. Both extractTo variants first turn the chosen entries into child
 * paths of its directory, then hand them to CopyHelper.copyAll.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes a {@link PathFileSystem} through the {@link FileOperation} interface.
 */
class FileSystemAdapter implements FileOperation {

  final PathFileSystem filesystem;

  FileSystemAdapter(final PathFileSystem filesystem) {
    this.filesystem = filesystem;
  }

  @Override
  public Path getPath() {
    return filesystem.path;
  }

  @Override
  public @NotNull String getDisplayName() {
    final String s = filesystem.getPathString();
    assert s != null;
    return s;
  }

  @Override
  public boolean extractTo(final Set files, final Path target, final boolean preserveTime, final FileSink copyTarget, final ProgressReporter progressReporter, final CancelToken conflictResolver, final FileOperationListener fileOperationListener) {
    // Collect all child paths.
    final Set<Path> paths = filesystem.resolveAll(files);

    // For a plain target directory, a FileCopier2 does the copying. It is passed a name that
    // TransferAction.suggests from the paths and target, whereas the CopyTarget overload passes
    // null and lets the given target copy.
    final var fileCopier = new FileCopier2(target, copyTarget, progressReporter, conflictResolver, fileOperationListener);
    fileCopier.setPreserveTimes(preserveTime);
    return CopyHelper.copyAll(paths, TransferAction.suggestName(paths, target), fileCopier, conflictResolver, fileOperationListener);
  }

  @Override
  public boolean extractTo(final Set files, final CopyTarget fileOperation, final ProgressReporter progressReporter, final CancelToken conflictResolver, final FileOperationListener fileOperationListener) {
    // As with the other overload, the parent entry must not be among files, because resolveAll
    // rejects it.
    final Set<Path> paths = filesystem.resolveAll(files);
    return CopyHelper.copyAll(paths, null, fileOperation, conflictResolver, fileOperationListener);
  }
}
