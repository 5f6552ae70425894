/*
 * Listens for editor changes and, while the controller has change notification turned on,
 * schedules a check of the changed editor on the shell's display thread.
 */
package nortania;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class DisplayEditorObserver implements EditorListener {

  final EditorDialogController owner;
  final Shell shell;
  private final Display display;

  DisplayEditorObserver( EditorDialogController owner, Shell shell ) {
    this.owner = owner;
    this.shell = shell;
    this.display = shell.getDisplay();
  }

  @Override
  public void editorChanged( @NotNull EditorBase editor ) {
    if( !owner.notifyOnChange ) {
      return;
    }
    // asyncExec defers the check, so the shell may be disposed by the time it runs; in that case
    // the check is skipped.
    display.asyncExec( () -> {
      if( !shell.isDisposed() ) {
        owner.checkSingleEditor( editor );
      }
    } );
  }

}
