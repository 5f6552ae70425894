/*
 * Validates a set of registered editors and reports the outcome through updateMessage. Editors
 * enter through the registrar, which attaches a DisplayEditorObserver so that a change triggers
 * checkSingleEditor. applyAll and validateWithMessage check every editor. In a single-editor check
 * the changed editor goes first and counts as mandatory, the rest follow, and the first veto stops
 * the run. Input fields marked dirty by refreshDirtyEditors are treated differently when they
 * fail.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EditorDialogController {

  private final List<EditorBase> editors;
  /**
   * Maps each registered editor to the checker that vetoes its value; verifyEditor requires an
   * entry here.
   */
  private final Map<EditorBase, EditorChecker> editorTargets;
  /**
   * Filled by refreshDirtyEditors; a field leaves the set when it fails as the mandatory editor or
   * fails with text present.
   */
  private final Set<AbstractInputField> dirtyEditors;
  private final EditorListener observer;
  /**
   * Read by DisplayEditorObserver on every change; false means edits trigger no check.
   */
  boolean notifyOnChange;

  protected abstract void updateMessage( @Nullable String message, boolean valid );

  protected EditorDialogController( @NotNull Shell shell ) {
    editors = new ArrayList<>();
    editorTargets = new HashMap<>();
    dirtyEditors = new HashSet<>();
    observer = new DisplayEditorObserver( this, shell );
  }

  public void setNotifyOnChange( boolean notifyOnChange ) {
    this.notifyOnChange = notifyOnChange;
  }

  @NotNull
  public final CheckingEditorRegistry getEditorRegistrar() {
    return ( editor, checker ) -> {
      // Registering the same editor twice fails this assertion.
      Check.assertTrue( !editors.contains( editor ) );
      AbstractInputField inputField = asModifiable( editor );
      if( inputField != null ) {
        inputField.finish();
      }
      editor.addListener( observer );
      editors.add( editor );
      editorTargets.put( editor, checker );
    };
  }

  /**
   * Checks all editors but discards any veto message; only the valid flag reaches updateMessage.
   */
  public void applyAll() {
    try {
      checkEditors( null );
      updateMessage( null, true );
    } catch( VetoException veto ) {
      updateMessage( null, false );
    }
  }

  /**
   * Marks every registered input field dirty; editors that are not input fields never enter the
   * set.
   */
  public void refreshDirtyEditors() {
    dirtyEditors.clear();
    for( EditorBase editor : editors ) {
      AbstractInputField inputField = asModifiable( editor );
      if( inputField != null ) {
        dirtyEditors.add( inputField );
      }
    }
  }

  public boolean validateWithMessage( @Nullable String errorMessage ) {
    // The given message is shown only when the veto carries no message of its own.
    return validateEditor( null, errorMessage );
  }

  protected void checkEditors( @Nullable EditorBase updatedEditor ) throws VetoException {
    if( updatedEditor != null ) {
      // The updated editor is verified first, as mandatory, so its own veto is the one reported.
      verifyEditor( updatedEditor, true );
    }
    for( EditorBase editor : editors ) {
      if( editor != updatedEditor ) {
        verifyEditor( editor, false );
      }
    }
  }

  protected boolean isCheckable( EditorBase editor ) {
    // Hidden or disabled editors are never checked, so they never block the dialog.
    return editor.isMainControlVisibleFlag() && editor.isEnabled();
  }

  private boolean validateEditor( @Nullable EditorBase updatedEditor, @Nullable String errorMessage ) {
    try {
      checkEditors( updatedEditor );
      updateMessage( null, true );
      return true;
    } catch( VetoException veto ) {
      updateMessage( veto.getMessage() != null ? veto.getMessage() : errorMessage, false );
      return false;
    }
  }

  final void checkSingleEditor( @NotNull EditorBase editor ) {
    // called from event listener
    validateEditor( editor, null );
  }

  @Nullable
  private AbstractInputField asModifiable( EditorBase editor ) {
    return editor instanceof AbstractInputField ? ( AbstractInputField )editor : null;
  }

  private void verifyEditor( EditorBase editor, boolean mandatory ) throws VetoException {
    if( isCheckable( editor ) ) {
      try {
        EditorChecker checker = Check.requireNonNull( editorTargets.get( editor ) );
        checker.checkEditor( editor );
      } catch( VetoException veto ) {
        AbstractInputField inputField = asModifiable( editor );
        if( inputField != null && dirtyEditors.contains( inputField ) ) {
          // A dirty, empty, non-mandatory field fails with a veto that has no message and stays
          // dirty; for example, when checkSingleEditor runs for another editor, validateEditor
          // then reports a null message, and OK is blocked without showing this field's checker
          // message.
          if( !mandatory && inputField.getText2() == null ) {
            throw new VetoException();
          }
          // Any other failure of a dirty field clears its dirty mark, so later failures report the
          // checker's message.
          dirtyEditors.remove( inputField );
        }
        throw veto;
      }
    }
  }

}
