package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the pane between two compare panels: takes a change from one panel into the other and then moves the
 * focus as the focus mode of the change says.
 */
public abstract class ActionPaneBase {
  @NotNull
  private final PropertyTree2 leftPanel;
  @NotNull
  private final PropertyTree2 rightPanel;
  @NotNull
  private final ActionTask task;
  private final boolean stacked;

  protected ActionPaneBase(@NotNull PropertyTree2 leftPanel, @NotNull PropertyTree2 rightPanel,
                           @NotNull ActionTask task, boolean stacked) {
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.task = task;
    this.stacked = stacked;
  }

  /** How the focus moves after the change was taken. */
  protected abstract FocusMode resolveAction(Change change);

  /**
   * Copies the lines of the source change over the lines of the target change (or after them when keeping the
   * target's lines). A source that neither panel shows lines of (a deletion) is the left panel's and has no lines; a
   * target without lines is at the start of its panel.
   */
  protected final void applyChange(@NotNull Change source, @NotNull Change target, boolean keepChanges) {
    PropertyTree2 sourcePanel = findLines(rightPanel, source) != null ? rightPanel : leftPanel;
    PropertyTree2 targetPanel = sourcePanel == leftPanel ? rightPanel : leftPanel;
    int[] sourceLines = findLines(sourcePanel, source);
    int[] targetLines = findLines(targetPanel, target) != null ? findLines(targetPanel, target) : new int[2];
    if (!targetPanel.isEditable()) {
      return;
    }
    // the lines with their own line separators, which the compare sees unless the options ignore them
    int sourceOffset = sourceLines != null ? sourcePanel.getLineStartOffset(sourceLines[0]) : 0;
    String text = sourceLines != null ? sourcePanel.getTextRange2(sourceOffset, sourcePanel.getLineStartOffset(sourceLines[1]) - sourceOffset) : "";
    int targetOffset = targetPanel.getLineStartOffset(keepChanges ? targetLines[1] : targetLines[0]);
    targetPanel.replaceText(targetOffset, targetPanel.getLineStartOffset(targetLines[1]) - targetOffset, text);
    task.run();

    FocusMode mode = resolveAction(source);
    if (mode == FocusMode.FOCUS_NEXT_CHANGE) {
      sourcePanel.revealNode(sourcePanel.findNextNode());
      sourcePanel.focus();
    } else if (mode == FocusMode.FOCUS_CHANGED_EDITOR) {
      targetPanel.focus();
    }
  }

  /** Lines [start, end) whose items show the change, or null if the panel does not show it. */
  @Nullable
  private static int[] findLines(@NotNull PropertyTree2 panel, @NotNull Change change) {
    int start = -1;
    int end = -1;
    for (int line = 0; line < panel.getSize(); line++) {
      DiffNode item = (DiffNode) panel.getItem(line);
      if (item != null && item.getValue() == change) {
        if (start < 0) {
          start = line;
        }
        end = line + 1;
      }
    }
    return start < 0 ? null : new int[]{start, end};
  }
}
