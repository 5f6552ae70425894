/*
 * A dialog that asks for an archive file path and an archive type, and keeps the accepted path and
 * type for the caller to read afterwards. createContent builds a combo of suggested names with
 * path completion rooted at sourceDir, plus a type radio group whose listener rewrites the file
 * name's extension whenever the type changes. The combo is registered with this object as its
 * checker, so checkEditor validates the text and stores the resolved outputPath. getOutputPath is
 * only meaningful after that check has passed.
 */
package nortania;

import com.miratra.io.EncodingWriters;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PackDialog
  extends SyncEditorDialog
  implements EditorChecker
{
  private final String archiveName;
  private final Path sourceDir;
  private final Path relativeBase;
  private final Set<Path> sourceFiles;
  private ComboInput fileField;
  /**
   * Set only by checkEditor, so it stays null until the file field has passed validation.
   */
  private Path outputPath;
  /**
   * The type the listener last applied; its extension is the one stripped from the file name on
   * the next change.
   */
  private ArchiveType archiveType;

  public PackDialog( String archiveName, Path sourceDir, @Nullable Path relativeBase, Set<Path> sourceFiles, ShellProvider owner )
  {
    super( 2160, "fmPack", "Create archive",
      "Enter the path or name of the archive file and select the type of the archive.",
      owner );

    archiveType = ArchiveType.zip;
    this.archiveName     = archiveName;
    this.sourceDir       = sourceDir;
    this.relativeBase    = relativeBase;
    this.sourceFiles     = sourceFiles;

    setTitle( "Pack" );
    getAffirmativeAction().setText( "Pack" );
  }

  @NotNull
  @Override
  protected Control createContent( @NotNull Composite parent )
  {
    Composite composite = WidgetFactory.createInheritingComposite( parent );

    fileField = new ComboInput( "Archive File", composite );
    fileField.setColumns( 30 );

    // The bare archive name is always the first item and the default selection; a second item is
    // added only when relativeBase is non-null.
    List<String> items = new ArrayList<>( 2 );
    items.add( archiveName );

    if( relativeBase != null )
    {
      items.add( relativeBase.resolve( archiveName ).toString() );
    }

    fileField.setItems( items, items.get( 0 ) );

    PathCompleter contentAssist = EditorFactory2.createPlainEditor();
    contentAssist.setWorkingDir( sourceDir );
    contentAssist.attachTo( fileField.getCombo() );

    RadioGroupField type = new RadioGroupField( "Type", composite );
    type.addOption( "Zip", ArchiveType.zip );
    type.addOption( "Tar.Gz", ArchiveType.tarGz );
    type.addOption( "7z", ArchiveType.sevenZ );
    type.addListener( source -> {
      ArchiveType oldType = archiveType;
      ArchiveType newType = (ArchiveType)type.getSelectedValue();
      // Re-selecting the current type leaves the file name untouched.
      if( oldType == newType )
      {
        return;
      }

      archiveType = newType;

      String text = fileField.getText2();
      if( text != null )
      {
        try
        {
          Path path = Paths.get( text );
          Path fileName = path.getFileName();
          if( fileName != null )
          {
            String name = fileName.toString();
            String newName;

            // A name ending in the old type's extension has just that suffix swapped. Otherwise,
            // when lastDotIndex gives a positive index, everything from that index on is replaced.
            // If it does not, the new extension is appended.
            if( name.endsWith( oldType.extension ) )
            {
              newName = name.substring( 0, name.length() - oldType.extension.length() ) + archiveType.extension;
            }
            else
            {
              int dotIndex = EncodingWriters.lastDotIndex( name );
              if( dotIndex > 0 )
              {
                newName = name.substring( 0, dotIndex ) + archiveType.extension;
              }
              else
              {
                newName = name + archiveType.extension;
              }
            }

            // resolveSibling keeps the directory part of the typed path, so only the file name
            // changes.
            fileField.setText( path.resolveSibling( newName ).toString() );
          }
        }
        catch( InvalidPathException ignore )
        {
          // noop
        }
      }
    } );

    createEditorRegistrar().registerCheckingEditor( fileField, this );
    fileField.assignMnemonics( layoutHelper );
    type.forEachButton( layoutHelper );

    ControlBinder binder = ControlBinder.create( composite );
    binder.add( fileField );
    binder.addGap();
    binder.add( type );

    return composite;
  }

  @Override
  public void checkEditor( @NotNull EditorBase editor ) throws VetoException
  {
    // Editors other than the file field are accepted without checks.
    if( editor == fileField )
    {
      String text = fileField.getText2();
      if( text == null )
      {
        // An absent text vetoes without a message.
        throw new VetoException();
      }

      try
      {
        outputPath = Paths.get( text );
      }
      catch( InvalidPathException ex )
      {
        throw new VetoException( "No valid path." );
      }

      // Relative input is resolved against sourceDir, the same directory the path completer works
      // from.
      if( !outputPath.isAbsolute() )
      {
        outputPath = sourceDir.resolve( outputPath );
      }

      // The match uses exact Path equality on the resolved path, so a typed archive path that
      // equals a file being packed is rejected.
      if( sourceFiles.contains( outputPath ) )
      {
        throw new VetoException( "Can't overwrite source files." );
      }
    }
  }

  public Path getOutputPath()
  {
    return outputPath;
  }

  public ArchiveType getArchiveType()
  {
    return archiveType;
  }
}
