/*
 * Asks for a target directory in a dialog and validates the entry. When more than one candidate
 * directory is given, a combo box lists them; otherwise a single-line text field is used. Both get
 * path completion, relative to baseDir when one is given. checkEditor turns the text into an
 * absolute, normalized path, resolving relative input against baseDir. The result is stored in
 * targetDir, which getTargetDir returns.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TargetDirPage extends SyncEditorDialog implements EditorChecker {

  private final Path baseDir;
  private final boolean forbidOverwrite; 
  private final List candidateDirs;
  private AbstractInputField targetDirEditor;
  private Path targetDir;

  public TargetDirPage( @Nullable Path baseDir, Path targetDir, boolean forbidOverwrite, String title, String backImage, String nextImage, String finishText, ShellProvider shellProvider ) {
    // A single candidate means createContent builds a text field rather than a combo.
    this( baseDir, targetDir, Collections.singletonList( targetDir ), forbidOverwrite, title, backImage, nextImage, finishText, shellProvider );
  }
  
  public TargetDirPage( @Nullable Path baseDir, Path targetDir, List candidateDirs, boolean forbidOverwrite, String title, String backImage, String nextImage, String finishText, ShellProvider shellProvider ) {
    super( 2160, "fmTargetDir", backImage, nextImage, shellProvider );
    // baseDir may be null but, if given, must be absolute; targetDir must always be absolute.
    Check.assertTrue( baseDir == null || baseDir.isAbsolute() );
    Check.assertTrue( targetDir.isAbsolute() );
    this.baseDir = baseDir;
    this.targetDir = targetDir;
    this.candidateDirs = candidateDirs;
    this.forbidOverwrite = forbidOverwrite;
    setTitle( title );
    getAffirmativeAction().setText( finishText );
  }

  @NotNull
  @Override
  protected Control createContent( @NotNull Composite parent ) {
    Composite composite = WidgetFactory.createInheritingComposite( parent );
    PathCompleter pathCompleter = EditorFactory2.createEditor();
    if( baseDir != null ) {
      if( baseDir.isAbsolute() ) {
        pathCompleter.setWorkingDir( baseDir );
      }
    }
    if( candidateDirs.size() > 1 ) {
      ComboInput comboInput = new ComboInput( "Target Dir", composite );
      comboInput.setColumns( 30 );
      List items = CollectionUtils.mapTo( candidateDirs, path -> path.toString(), new ArrayList<>() );
      // The combo lists every candidate as text and preselects the initial target directory.
      comboInput.setItems( items, targetDir.toString() );
      pathCompleter.install( comboInput.getCombo() );
      targetDirEditor = comboInput;
    } else {
      TextInput textInput = TextInput.createSingleLine( "Target Dir", composite );
      textInput.setMinimumLines( 30 );
      textInput.setText( targetDir.toString() );
      pathCompleter.install( textInput.requireTextWidget() );
      targetDirEditor = textInput;
    }
    // Registering this class as checker routes edits of the field through checkEditor.
    createEditorRegistrar().registerCheckingEditor( targetDirEditor, this );
    GridCellBuilder.createCentered( composite ).addCompositeDefault( targetDirEditor );
    return composite;
  }

  // EditorChecker
  
  @Override
  public void checkEditor( @NotNull EditorBase editor ) throws VetoException {
    if( editor == targetDirEditor ) {
      String filePath = targetDirEditor.getText2();
      // Null text is vetoed without a message.
      if( filePath == null ) {
        throw new VetoException();
      }
      try {
        targetDir = Paths.get( filePath );
      } catch( InvalidPathException ipe ) {
        throw new VetoException( "No valid path." );
      }
      if( !targetDir.isAbsolute() ) {
        if( baseDir == null ) {
          throw new VetoException( "No valid path." );
        }
        // Example: baseDir /home/u and text "out/../x" resolve to /home/u/out/../x, and normalize
        // then gives /home/u/x.
        targetDir = baseDir.resolve( targetDir );
      }
      targetDir = targetDir.normalize();
      // The check compares the normalized path, so "./" or "a/.." entries that lead back to
      // baseDir are rejected too; a null baseDir never matches.
      if( forbidOverwrite && targetDir.equals( baseDir ) ) {
        throw new VetoException( "Can't overwrite same path." );
      }
    }
  }

  /**
   * Returns the path set by the last checkEditor run, or the constructor value if the editor was
   * never checked.
   */
  public Path getTargetDir() {
    return targetDir;
  }
 
}
