/*
 * Adapts an archive to FileOperation. It reports the archive file's directory as its path and the
 * archive's path string as its display name. Extraction is passed straight to the archive's
 * extract method with the same arguments.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ArchiveView
  implements FileOperation
{
  final AbstractArchive archive;

  ArchiveView( AbstractArchive archive )
  {
    this.archive = archive;
  }

  @Nullable
  @Override
  public Path getPath()
  {
    return archive.path.getParent();
  }

  @NotNull
  @Override
  public String getDisplayName()
  {
    return archive.getPathString();
  }

  @Override
  public boolean extractTo( Set entries, Path targetDir, boolean renameRoot, FileSink pathFactory, ProgressReporter progressReporter, CancelToken cancelToken, FileOperationListener listener ) throws IOException
  {
    return archive.extract( entries, targetDir, renameRoot, pathFactory, progressReporter, cancelToken, listener );
  }
}
