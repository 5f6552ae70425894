/*
 * Permissions editor for a local file; the chosen mode is applied by calling setPermissions on the
 * FileSink for that path.
 */
package nortania;

import java.nio.file.Path;

final class PosixAttributesEditor
  extends PermissionsPanel
{
  private final Path path;
  private final FileSink outputFactory;

  public PosixAttributesEditor( int mode, Path path, FileSink outputFactory )
  {
    super( mode );
    this.path = path;
    this.outputFactory = outputFactory;
  }

  @Override
  protected Applier createAction( int newMode )
  {
    return () -> outputFactory.setPermissions( path, newMode );
  }
}
