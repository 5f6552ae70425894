package nortania;

import org.jetbrains.annotations.NotNull;

/** Find/replace dialog action replacing the selected match and searching the next one. */
final class ReplaceInSelectionAction extends Action {
  private final TextReplaceDialog dialog;

  ReplaceInSelectionAction(@NotNull TextReplaceDialog dialog, @NotNull String name) {
    super(name);
    this.dialog = dialog;
  }

  @Override
  protected void execute() {
    dialog.replaceCurrent();
  }
}
