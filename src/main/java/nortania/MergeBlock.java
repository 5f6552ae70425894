package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Line item of a merge document: refers to the pane (change) the line belongs to and holds its in-line changes.
 */
public final class MergeBlock extends DiffNode {
  public MergeBlock(@NotNull SyntaxItem item) {
    super(item);
  }

  @NotNull
  public SyntaxItem getPane() {
    return (SyntaxItem) getValue();
  }

  public void setPane(@NotNull MergePane pane) {
    setValue(pane);
  }

  public void setAncestorPane(@NotNull AncestorPane pane) {
    setValue(pane);
  }

  public void setLines(@Nullable List<ChangeBlock> changes) {
    setChildren(changes);
  }

  public boolean isConflict() {
    return getPane().getKind() == DiffStatus.CONFLICTED;
  }
}
