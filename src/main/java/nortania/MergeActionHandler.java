/*
 * Applies a change between two merge documents when a button is clicked, after casting the clicked
 * items to the needed types. It takes the focus mode from the options, except for conflicts.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class MergeActionHandler extends ActionPaneBase implements ButtonListener {
  private final FocusPolicyProvider options;

  public MergeActionHandler(@NotNull MergeDocumentBase editor1, @NotNull MergeDocumentBase editor2, @NotNull ActionTask task, @NotNull FocusPolicyProvider options) {
    super(editor1, editor2, task, true);
    this.options = options;
  }

  public void applyAction(SyntaxItem left, SyntaxItem right, boolean keepChanges) {
    // Both items must really be Change instances at runtime, or the cast throws
    // ClassCastException.
    applyChange((Change) left, (Change) right, keepChanges);
  }

  protected FocusMode resolveAction(SyntaxItem block) {
    // A conflicted block never moves the focus; every other kind uses the configured mode.
    if (block.getKind() == DiffStatus.CONFLICTED)
      return FocusMode.NONE;
    return options.getFocusMode();
  }

  @Override
  protected FocusMode resolveAction(Change change) {
    return resolveAction((SyntaxItem) change);
  }

  @Override
  public void buttonClicked(Object arg1, Object arg2, boolean keepChanges) {
    final SyntaxItem left = (SyntaxItem) arg1;
    final SyntaxItem right = (SyntaxItem) arg2;
    applyAction(left, right, keepChanges);
  }
}
