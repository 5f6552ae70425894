/*
 * Shows an OperationException to the user. It picks the widget behind the exception's source,
 * passes it to Metrics.notifyAncestors, then reveals or focuses it. After that it queues a warning
 * dialog built from the exception's action name, message, hint and style settings.
 */
package nortania;

import com.miratra.io.MarkupParser;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

public final class ErrorReporter {

  public static void showError(OperationException exception, ShellProvider callback) {
    SwtThreads.checkSwtThread();
    Object source = exception.getSource();
    // An EditorBase source is tested before a plain Control. For a text field, the text widget is
    // passed on instead of the editor's main control.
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
      // A source that is neither an editor nor a control, including null, gets no widget handling
      // and only the dialog.
      showErrorDialog(exception.getActionName(), exception.getMessage(), exception.getHint(), exception.getOptions(), callback);
    }
  }

  private static void showErrorDialog(@Nullable String title, @Nullable String text, @Nullable String additionalInfo, @Nullable StyleSettings options, ShellProvider callback) {
    // A null message means no dialog is opened, even though the source handling above has already
    // run.
    if (text == null) return;
    SwtThreads.asyncExec(() -> {
      MessageDialog2 dialog = MessageDialog2.warn(title, Messages.getDefault(), text, additionalInfo, false, callback);
      // The MarkupParser rich text support is attached only when style settings were supplied.
      if (options != null) {
        dialog.setRichTextSupport(new MarkupParser(), options);
      }
      dialog.open(JobCallback.DEFAULT);
    });
  }

}
