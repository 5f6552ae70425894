/*
 * Answers the find/replace search's callbacks with platform UI: a beep when nothing is found, and
 * a yes/no question box before a wrap-around search.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;

/** Search host of the find/replace dialog: reports a failed search and asks before wrapping around. */
final class DialogSearchHost implements SearchHost {
  private final TextReplaceDialog dialog;

  DialogSearchHost(@NotNull TextReplaceDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void notifyNotFound() {
    Display.getCurrent().beep();
  }

  @Override
  public void confirmAndRun(boolean forward, Runnable task) {
    MessageBox box = new MessageBox(Display.getCurrent().getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
    box.setText(Messages.get("Find"));
    // The question depends on direction: a forward search has hit the end, a backward one the
    // beginning.
    box.setMessage(forward
                   ? Messages.get("The end of the text has been reached. Continue from the beginning?")
                   : Messages.get("The beginning of the text has been reached. Continue from the end?"));
    // The task runs only on Yes; any other answer drops the wrap-around silently.
    if (box.open() == SWT.YES) {
      task.run();
    }
  }
}
