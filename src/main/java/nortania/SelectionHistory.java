package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Selected comparison root of a directory compare and the history of view changes; view toggles record
 * into it and its action steps back.
 */
public final class SelectionHistory implements DisposeCheck {
  private final Supplier<FolderNode> source;
  private final Runnable refresher;
  private final DisposeCheck owner;
  private final List<FolderNode> history = new ArrayList<>();
  private final Action action;
  @Nullable
  private FolderNode selection;

  public SelectionHistory(@NotNull Supplier<FolderNode> source, @NotNull Runnable refresher, @NotNull DisposeCheck owner) {
    this.source = source;
    this.refresher = refresher;
    this.owner = owner;
    this.action = Action.create("Back", this::back);
    action.setEnabled(false);
  }

  @NotNull
  public Action getAction() {
    return action;
  }

  /** Takes the current root from the source. */
  public void syncFromSource() {
    selection = source.get();
  }

  @Nullable
  public FolderNode getSelection() {
    return selection;
  }

  /** Records the current selection and refreshes the view. */
  public void record() {
    if (selection != null) {
      history.add(selection);
      action.setEnabled(true);
    }
    refresh();
  }

  public void refresh() {
    refresher.run();
  }

  @Override
  public boolean isDisposed() {
    return owner.isDisposed();
  }

  private void back() {
    if (history.isEmpty()) {
      return;
    }
    selection = history.remove(history.size() - 1);
    action.setEnabled(!history.isEmpty());
    refresh();
  }
}
