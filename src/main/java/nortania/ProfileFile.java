/*
 * Wraps an optional file path together with an encoding source, reads the file into lines and
 * writes lines back with a separator the user chooses. The CombinedSource used for both reading
 * and writing is obtained lazily from the Encoding on first use and then reused. The copy
 * constructor shares that source and the line-ending state with another instance. The status field
 * records the line-ending type seen on the last load or save, and isModified is true only when
 * that type is MIXED.
 */
package nortania;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.miratra.io.CombinedSource;
import com.miratra.io.LineEndingType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProfileFile
{
  private static final Logger log = Log2.getLogger("nortania.file.compare");

  private final Path path;
  private final Encoding factory;
  private CombinedSource fileSystem;
  private LineEndingType status;

  /**
   * Without a path, exists returns false and load returns null, while save throws BugException.
   */
  public ProfileFile()
  {
    this.status = LineEndingType.UNKNOWN;
    this.path = null;
    this.factory = Encoding.getDefault();
  }

  public ProfileFile(@Nullable final Path path, @NotNull final Encoding factory)
  {
    this.status = LineEndingType.UNKNOWN;
    this.path = path;
    this.factory = factory;
  }

  /**
   * Takes the encoding, the lazily created source and the line-ending status from another instance
   * but targets a new path. Writing to the new path therefore starts from the other file's
   * encoding and line-ending state.
   */
  public ProfileFile(final Path path, @NotNull final ProfileFile file)
  {
    this.status = LineEndingType.UNKNOWN;
    this.path = path;
    this.factory = file.factory;
    this.fileSystem = file.fileSystem;
    this.status = file.status;
  }

  public Path getPath()
  {
    return this.path;
  }

  public boolean exists()
  {
    return this.path != null && Files.isRegularFile(this.path);
  }

  public void save(final TextLines lines, final ShellProvider shellProvider, final Listener2 callbacks)
  {
    if (this.path == null)
    {
      throw new BugException("no file");
    }
    final CombinedSource system = this.getFileSystem();
    // The writer is opened only inside the accept callback of the separator chooser. onStart
    // reports a successful write, and onStop reports either a cancelled choice or an IOException.
    LineEndingsPage.chooseLineSeparator(this.status, system, null,
                                        com.miratra.io.PathUtils.getFileNameString(this.path), shellProvider, separator -> {
      try
      {
        try (final Writer writer = system.createWriter(Files.newOutputStream(this.path)))
        {
          ListWriter.writeSeparated(lines, writer, separator);
        }
        // Status is updated only after the writer has closed without error, so a failed write
        // keeps the previous line-ending type.
        this.status = LineEndingType.fromSeparator(separator);
        callbacks.onStart();
      }
      catch (final IOException e)
      {
        ProfileFile.log.error(e.getMessage(), e);
        IoErrorDialogs.showErrorMessage(e, shellProvider);
        callbacks.onStop();
      }
    }, () -> callbacks.onStop());
  }


  @Nullable
  public List load(final ProgressReporter progress) throws IOException
  {
    // Returns null rather than throwing when there is no path or the path is not a regular file,
    // such as a directory.
    if (this.path == null || !Files.isRegularFile(this.path))
    {
      return null;
    }
    progress.setText(Messages.get("Reading file '" + com.miratra.io.PathUtils.getAbsolutePathString(this.path) + "'"));
    final FileContent file = FileContent.load(this.path, this.getFileSystem());
    // Remembers the detected line-ending type so that a later save passes it to the separator
    // chooser.
    this.status = file.getEncoding();
    return file.getLines();
  }

  public boolean isModified()
  {
    return this.status == LineEndingType.MIXED;
  }

  /**
   * Created at most once per instance, unless the copy constructor already shared it from another
   * instance.
   */
  private CombinedSource getFileSystem()
  {
    if (this.fileSystem == null)
    {
      this.fileSystem = this.factory.getFileSystem();
    }
    return this.fileSystem;
  }
}
