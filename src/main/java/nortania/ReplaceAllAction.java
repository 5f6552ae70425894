package nortania;

import org.jetbrains.annotations.NotNull;

/** Find/replace dialog action replacing all matches in the text or in a multi-line selection. */
final class ReplaceAllAction extends Action {
  private final TextReplaceDialog dialog;

  ReplaceAllAction(@NotNull TextReplaceDialog dialog, @NotNull String name) {
    super(name);
    this.dialog = dialog;
  }

  @Override
  protected void execute() {
    dialog.replaceAll();
  }
}
