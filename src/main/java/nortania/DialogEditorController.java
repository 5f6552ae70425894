/*
 * Connects editor validation to a SyncEditorDialog: validation results become the dialog's error
 * line and OK state, and each full check ends with the dialog's own content validation.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

class DialogEditorController extends EditorDialogController {

  final SyncEditorDialog dialog;

  DialogEditorController( SyncEditorDialog dialog, Shell shell ) {
    super( shell );
    this.dialog = dialog;
  }

  @Override
  protected void updateMessage( @Nullable String message, boolean accept ) {
    dialog.showMessage( message, accept );
  }

  @Override
  protected void checkEditors( EditorBase updatedEditor ) throws VetoException {
    super.checkEditors( updatedEditor );
    // Reached only if every per-editor check passed, since super throws on the first veto.
    dialog.validateContent();
  }

}
