package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * History menu item that fills the merge paths of its menu's owner from a merge history entry.
 */
final class MergeHistoryItemAction extends BaseAction {
  @NotNull
  private final MergeHistoryMenuBuilder owner;
  @NotNull
  private final MergeEntry entry;

  MergeHistoryItemAction(@NotNull MergeHistoryMenuBuilder owner, @NotNull MergeEntry entry) {
    this.owner = owner;
    this.entry = entry;
  }

  @Override
  protected void execute() {
    owner.applyEntry(entry, true);
  }
}
