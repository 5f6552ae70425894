/*
 * Dialog that asks for the target of a file copy and whether the file time should be copied too.
 * The path field is checked by checkEditor. It expands a trailing ".*" and resolves a relative
 * entry next to the source, and it rejects the source path itself. The copy-time checkbox is
 * stored in a PrimitiveStore under one of three keys, chosen by copyTimeOption from the source and
 * target paths. That key is re-evaluated whenever the checked target changes. Callers read
 * getTargetPath and isCopyTime after the affirmative action.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class CopyFileDialog extends SyncEditorDialog implements EditorChecker {

  /**
   * One static option shared by every dialog instance. Its value is passed to createTargetField to
   * decide whether the name part is preselected.
   */
  private static final BooleanOption preferenceOption = new CopyFilePreselectOption();

  private final Path sourcePath;
  private final PrimitiveStore copyFileOptions;

  private TextInput pathEditor;
  private TriStateCheckBox copyTimeCheckbox;
  /**
   * Starts as the proposed target and is replaced on every checked edit, so it is set even when
   * the check then vetoes the path. It must be set before updateCopyTimeCheckbox runs, because the
   * store key depends on its parent.
   */
  private Path targetPath;
  /**
   * Assigned only in onAffirmative, so it stays false if the dialog is cancelled.
   */
  private boolean copyTime;

  public CopyFileDialog( Path sourcePath,
                         Path targetPath,
                         PrimitiveStore copyFileOptions,
                         ShellProvider shellProvider )
  {
    super( 2160,
           "fmCopyFile",
           "Copy file",
           "Select the target file name or directory.",
           shellProvider );
    this.sourcePath = sourcePath;
    this.targetPath = targetPath;
    this.copyFileOptions = copyFileOptions;
    setTitle( "Copy" );
    getAffirmativeAction().setText( "Copy" );
  }

  @Override
  @NotNull
  protected Control createContent( @NotNull Composite parent ) {
    Composite content = WidgetFactory.createInheritingComposite( parent );
    pathEditor = MoveFileDialog.createTargetField( targetPath, sourcePath, preferenceOption.getValue(), content );
    copyTimeCheckbox = new TriStateCheckBox( "Copy file time", content );
    // Loads the checkbox from the key that matches the initial target before the controls are laid
    // out.
    updateCopyTimeCheckbox();

    pathEditor.assignMnemonics( layoutHelper );
    copyTimeCheckbox.attachTo( layoutHelper );
    CheckingEditorRegistry registrar = createEditorRegistrar();
    // Registering this dialog as the checker routes edits of the path field through checkEditor.
    registrar.registerCheckingEditor( pathEditor, this );
    ControlBinder binder = ControlBinder.create( content );
    binder.add( pathEditor );
    binder.addGap();
    binder.add( null, copyTimeCheckbox );
    return content;
  }

  @Override
  public void checkEditor( @NotNull EditorBase editor ) throws VetoException {
    if( editor == pathEditor ) {
      String path = pathEditor.getText2();
      // A null text is rejected with a veto that carries no message.
      if( path == null ) {
        throw new VetoException();
      }
      // A trailing ".*" takes the source extension. For example, source x.tar.gz and input
      // /tmp/y.* give /tmp/y.gz.
      if( path.endsWith( ".*" ) ) {
        String sourceName = sourcePath.getFileName().toString();
        int lastIndexOf = sourceName.lastIndexOf( '.' );
        // Only a dot after the first character counts. For names like .profile or names without a
        // dot, the ".*" stays literal.
        if( lastIndexOf > 0 ) {
          path = path.substring( 0, path.length() - 2 ) + sourceName.substring( lastIndexOf );
        }
      }
      // The old key is read before targetPath changes, because the key depends on whether the
      // target shares the source's parent.
      String oldOption = ( String )copyTimeOption().first;
      try {
        targetPath = Paths.get( path );
      } catch( InvalidPathException e ) {
        throw new VetoException( "No valid path." );
      }
      if( !targetPath.isAbsolute() ) {
        if( !sourcePath.isAbsolute() ) {
          throw new VetoException( "Provide an absolute path." );
        }
        // A relative entry is taken as a sibling of the source. For example, source /a/x.txt and
        // input ../b/y.txt normalize to /b/y.txt.
        targetPath = sourcePath.resolveSibling( targetPath ).normalize();
      }
      if( sourcePath.equals( targetPath ) ) {
        throw new VetoException( "Can't overwrite same path." );
      }
      // When the edit moved the target into or out of the source directory, the current checkbox
      // state is saved under the old key and the checkbox is reloaded from the new one.
      if( !oldOption.equals( ( String )copyTimeOption().first ) ) {
        copyFileOptions.setBoolean( oldOption, copyTimeCheckbox.isSelected() );
        updateCopyTimeCheckbox();
      }
    }
  }

  @Override
  protected void onAffirmative() {
    copyTime = copyTimeCheckbox.isSelected();
    // Saves the choice under the key for the final target, so the next dialog with the same kind
    // of copy starts from it.
    copyFileOptions.setBoolean( ( String )copyTimeOption().first, copyTime );
    super.onAffirmative();
  }

  public Path getTargetPath() {
    return targetPath;
  }

  public boolean isCopyTime() {
    return copyTime;
  }

  private void updateCopyTimeCheckbox() {
    Pair pair = copyTimeOption();
    copyTimeCheckbox.setSelected( copyFileOptions.getBoolean( ( String )pair.first, ( ( Boolean )pair.second ).booleanValue() ) );
  }

  /**
   * A relative source gives key copyFileTimeFromArchive with default true. A target in the
   * source's parent directory gives copyFileTimeInDir with default false. Anything else, including
   * a null target, gives copyFileTime with default true.
   */
  private Pair copyTimeOption() {
    String key = "copyFileTime";
    if( !sourcePath.isAbsolute() ) {
      return new Pair<>( "copyFileTimeFromArchive", Boolean.TRUE );
    }
    if( targetPath != null && Objects.equals( targetPath.getParent(), sourcePath.getParent() ) ) {
      return new Pair<>( "copyFileTimeInDir", Boolean.FALSE );
    }
    return new Pair<>( key, Boolean.TRUE );
  }

}
