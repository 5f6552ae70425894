package nortania;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for dialogs with editors that are validated through the checkers registered via
 * {@link #createEditorRegistrar()}. The OK action is only enabled while all checks pass.
 */
public abstract class SyncEditorDialog extends BaseSyncDialog {

  private final EditorDialogController editorController;
  /** Re-validates the editors; registered on inputs whose changes the checkers depend on. */
  protected final Runnable changeListener = () -> validateEditors();

  protected SyncEditorDialog( int dialogMode,
                              @NotNull String dialogId,
                              String messageText,
                              String message2,
                              @NotNull ShellProvider shellProvider )
  {
    this( dialogMode, dialogId, messageText, message2, null, shellProvider );
  }

  protected SyncEditorDialog( int dialogMode,
                              @NotNull String dialogId,
                              String messageText,
                              String message2,
                              @Nullable Image image,
                              @NotNull ShellProvider shellProvider )
  {
    super( dialogMode, dialogId, messageText, message2, image, shellProvider );
    editorController = new DialogEditorController( this, getShell() );
  }

  @Override
  protected void layoutShell( @NotNull Shell composite ) {
    super.layoutShell( composite );
    editorController.refreshDirtyEditors();
    editorController.applyAll();
    editorController.setNotifyOnChange( true );
  }

  @Override
  protected void onClose( int dismissReason ) {
    super.onClose( dismissReason );
    editorController.setNotifyOnChange( false );
  }

  /** <p>Return the registry through which editors and their checkers are registered.</p> */
  protected final CheckingEditorRegistry createEditorRegistrar() {
    return editorController.getEditorRegistrar();
  }

  protected final boolean validateEditors() {
    return editorController.validateWithMessage( null );
  }

  protected void validateContent() throws VetoException {
  }
}
