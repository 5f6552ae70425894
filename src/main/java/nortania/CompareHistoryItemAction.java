package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * History menu item that fills the compare paths of its menu's owner from a compare history entry.
 */
final class CompareHistoryItemAction extends BaseAction {
  @NotNull
  private final HistoryMenuBuilder owner;
  @NotNull
  private final CompareEntry entry;

  CompareHistoryItemAction(@NotNull HistoryMenuBuilder owner, @NotNull CompareEntry entry) {
    this.owner = owner;
    this.entry = entry;
  }

  @Override
  protected void execute() {
    owner.applyEntry(entry, true);
  }
}
