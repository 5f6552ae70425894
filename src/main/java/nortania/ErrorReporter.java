package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

public final class ErrorReporter {

  public static void showError(OperationException exception, Callback2 callback) {
    SwtThreads.checkSwtThread();
    Object source = exception.getSource();
    if (source instanceof EditorBase editor) {
        Control control;
        if (editor instanceof AbstractTextField textField) {
          control = textField.getTextWidget();
        } else {
          control = editor.getMainControl();
        }
        Metrics.notifyAncestors(control);
        editor.reveal();
        showErrorDialog(exception.getActionName(), exception.getMessage(), exception.getHint(), exception.getOptions(), callback);
    } else if (source instanceof Control) {
      Control control = (Control) source;
      Metrics.notifyAncestors(control);
      control.setFocus();
      showErrorDialog(exception.getActionName(), exception.getMessage(), exception.getHint(), exception.getOptions(), callback);
    } else {
      showErrorDialog(exception.getActionName(), exception.getMessage(), exception.getHint(), exception.getOptions(), callback);
    }
  }

  private static void showErrorDialog(@Nullable String title, @Nullable String text, @Nullable String additionalInfo, @Nullable StyleSettings options, Callback2 callback) {
    if (text == null) return;
    SwtThreads.asyncExec(() -> {
      MessageDialog2 dialog = MessageDialog2.warn(title, Messages.getDefault(), text, additionalInfo, false, callback);
      if (options != null) {
        dialog.addMenu(new com.miratra.common.io.DialogOptions(false, false, false), options);
      }
      dialog.open(JobCallback.DEFAULT);
    });
  }

}
