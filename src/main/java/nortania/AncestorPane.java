package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Change of the base (ancestor) document of a merge, linked to the left and right panes of the same change.
 */
public final class AncestorPane extends SyntaxItem {
  private MergePane rightPane;

  public AncestorPane(@NotNull SyntaxAttribute parent, @NotNull DiffStatus status) {
    super(parent, status);
  }

  public void setMergePanes(@NotNull MergePane leftPane, @NotNull MergePane rightPane) {
    this.rightPane = rightPane;
  }

  public void linkPanes(@NotNull MergePane leftPane, @NotNull MergePane rightPane) {
    setMergePanes(leftPane, rightPane);
  }

  /** The right pane, counterpart of the left pane. */
  public MergePane getCounterpart() {
    return rightPane;
  }
}
