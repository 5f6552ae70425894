/*
 * Serves the contents of an archive file as a copy source. It keeps the archive's path and a
 * layout inside it, builds display and entry paths from the two, and leaves extraction to
 * subclasses. getFileSource wraps the archive in an ArchiveView, which hands extraction calls back
 * to extract. getParent returns a file-system source for the containing directory, primed with
 * this archive's path as its pending name. The pending name here is a one-shot value that
 * takePendingName clears when it reads it.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractArchive
  implements CopySource
{
  protected final Path path;
  protected final FsPath layout;

  private String pendingName;

  /**
   * Walks up the getParent chain until it reaches a PathFileSystem and returns that source's
   * directory. If the chain ends in null first, it throws a BugException.
   */
  public static Path findArchiveFile( @NotNull CopySource source )
  {
    while( !( source instanceof PathFileSystem ) )
    {
      CopySource parent = source.getParent();
      if( parent == null )
      {
        throw new BugException( "Failed to find file system parent for " + Debug.dump( source ) );
      }

      source = parent;
    }

    return ( (PathFileSystem)source ).getDirectory();
  }

  protected AbstractArchive( @NotNull Path path, @NotNull FsPath layout )
  {
    this.path = path;
    this.layout = layout;
  }

  @Override
  public String toString()
  {
    return "archive " + path + ": " + layout;
  }

  @NotNull
  @Override
  public final Path getPath()
  {
    return path.resolve( layout.getRelativePath() );
  }

  @Override
  public final String getPathString()
  {
    return path.toString();
  }

  @Override
  public String getEntryPath( FileEntry entry )
  {
    // Appends the entry's path inside the layout directly to the archive path string without
    // adding a separator, so the layout path has to supply one.
    return getPathString() + layout.resolve( entry.getName() ).getPath();
  }

  @Override
  public final boolean isSelfContained()
  {
    return true;
  }

  public abstract boolean extract( Set entries, Path baseDir, boolean skipRoot, FileSink fileSink, ProgressReporter reporter, CancelToken cancel, FileOperationListener listener ) throws IOException;

  @Override
  public CopySource getParent()
  {
    PathFileSystem result = PathFileSystem.ofPath( path.getParent() );
    // The new parent gets this archive's full path as its pending name.
    result.setPendingName( path.toString() );

    return result;
  }

  @NotNull
  @Override
  public FileOperation getFileSource()
  {
    return new ArchiveView( this );
  }

  @Nullable
  protected String takePendingName()
  {
    // Returns the value set by setPendingName only once; a second call returns null until a new
    // name is set.
    String result = pendingName;
    pendingName = null;

    return result;
  }

  @Override
  public void setPendingName( @NotNull String pendingName )
  {
    this.pendingName = pendingName;
  }
}
