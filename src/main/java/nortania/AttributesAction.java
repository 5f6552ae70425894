/*
 * Shows the properties of a single selected entry from a local or SFTP source. For a local source
 * on Windows it first tries the native shell properties dialog and stops there if that succeeds.
 * Otherwise it reads the attributes inside runLater and picks a DOS, POSIX or SFTP editor. It then
 * opens a PermissionsPage through syncExecWhile, with a PermissionsCallback that receives the
 * result. Read failures are shown in an error dialog instead of being propagated.
 */
package nortania;

import com.miratra.q.swt.win.ShellExecute64;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributes;

import org.jetbrains.annotations.NotNull;

public final class AttributesAction
  extends FilteredTaskBase
{
  final ActionHost tree;
  final FileSink outputFactory;

  public AttributesAction( ActionContext event, ActionHost tree, FileSink outputFactory )
  {
    super( event );

    this.tree = tree;
    this.outputFactory = outputFactory;

    isVisible();
  }

  @Override
  protected boolean acceptsEntry( @NotNull ActionContext event )
  {
    // An entry qualifies only when it is non-null and its source is a local file system or an SFTP
    // file system.
    if( super.acceptsEntry( event ) && event.getEntry() != null )
    {
      CopySource source = event.getSource();
      return source instanceof PathFileSystem
        || source instanceof SftpFileSystem;
    }

    return false;
  }

  protected void showProperties( @NotNull ActionContext event )
  {
    Selection selection = event.getSelection();

    FileEntry entry = event.getEntry();
    if( entry == null )
    {
      // no single entry selected
      return;
    }

    CopySource source = event.getSource();
    if( source instanceof PathFileSystem )
    {
      PathFileSystem pathSource = (PathFileSystem)source;

      if( Platform2.isWindows() )
      {
        if( ShellExecute64.showProperties( pathSource.resolveChild( entry ).toString() ) )
        {
          return;
        }
      }
    }

    // Attribute reading is deferred through runLater, and the dialog is then built inside
    // syncExecWhile.
    tree.runLater( () -> {
      AttributeEditor editor;
      try
      {
        if( source instanceof PathFileSystem )
        {
          PathFileSystem file = (PathFileSystem)source;
          Path filePath = file.resolveChild( entry );

          // Windows reads DosFileAttributes; other platforms read the raw "unix:mode" value.
          // Neither call follows symbolic links.
          if( Platform2.isWindows() )
          {
            DosFileAttributes attributes = Files.readAttributes( filePath, DosFileAttributes.class, LinkOption.NOFOLLOW_LINKS );
            editor = new DosAttributesEditor( attributes, filePath, outputFactory );
          }
          else
          {
            Object posixMode = Files.getAttribute( filePath, "unix:mode", LinkOption.NOFOLLOW_LINKS );
            // The mode must come back as an Integer; any other value is reported the same way as a
            // failed read.
            if( !( posixMode instanceof Integer ) )
            {
              throw new IOException( "Could not read posix attributes for '" + filePath + "'." );
            }

            int mode = (Integer)posixMode;
            editor = new PosixAttributesEditor( mode, filePath, outputFactory );
          }
        }
        else if( source instanceof SftpFileSystem )
        {
          SftpFileSystem sftfs = (SftpFileSystem)source;

          int mode = sftfs.getPermissions( entry );
          // The supplier reads the selection's path again through callSyncWhile on each call.
          editor = new ActionPermissionsPanel( mode, entry, sftfs, () -> SwtThreads.callSyncWhile( selection::getPath, tree ) );
        }
        else
        {
          // Other source types get no editor, and nothing is shown.
          return;
        }
      }
      catch( IOException e )
      {
        showError( e, "Failed to read attributes for '" + entry.getName() + "'." );
        return;
      }

      SwtThreads.syncExecWhile( () -> {
        PermissionsPage page = new PermissionsPage( editor, tree.getCallback() );

        page.setSelection( selection.getSelectedFiles() );

        page.open( new PermissionsCallback( AttributesAction.this, page, entry ) );
      }, tree );
    } );
  }

  void showError( Exception e, String message )
  {
    // Shows the message in a dialog titled "Properties", with the exception text as details.
    SyncDialogs.runSyncSilently( null, "Properties", message, "Details: " + e.getMessage(), false, tree.getCallback() );
  }

  @Override
  protected void execute( @NotNull Object context )
  {
    showProperties( (ActionContext)context );
  }

  @Override
  protected boolean isApplicable( @NotNull Object context )
  {
    return acceptsEntry( (ActionContext)context );
  }
}
