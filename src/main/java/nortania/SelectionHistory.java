package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Selected comparison root of a directory compare and the history of view changes; view toggles record
 * into it and its action (Back) turns the last recorded change back.
 */
public final class SelectionHistory implements DisposeCheck {
  private final Supplier<FolderNode> source;
  private final Runnable refresher;
  private final DisposeCheck owner;
  private final List<Runnable> history = new ArrayList<>();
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

  /** Refreshes the view after a change that Back does not turn back. */
  public void record() {
    refresh();
  }

  /** Records a view change, which {@code undo} turns back, and refreshes the view. */
  public void record(@NotNull Runnable undo) {
    history.add(undo);
    action.setEnabled(true);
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
    history.remove(history.size() - 1).run();
    action.setEnabled(!history.isEmpty());
    refresh();
  }
}
