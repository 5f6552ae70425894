/*
 * Table column labelled "Change" that shows each sync item's change kind by its label and sorts
 * rows by the kind's rank rather than by its text. The untyped format and compare overrides cast
 * their arguments to SyncItem.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ChangeColumn
  extends TextComparator
{
  public ChangeColumn()
  {
    super("Change");
  }


  public String getChangeText(@NotNull final SyncItem item)
  {
    return item.getReason().getLabel();
  }


  /**
   * Sorting follows rank, so Remove (0) comes before Modify (1), then Add (2), then the unlabelled
   * none kind (3).
   */
  public int compareChanges(@NotNull final SyncItem item1, @NotNull final SyncItem item2, final boolean ascending)
  {
    return VersionUtils.compareInts(getChangeRank(item1), getChangeRank(item2));
  }


  private static int getChangeRank(final SyncItem item)
  {
    return item.getReason().getRank();
  }


  @Override
  public String format(@NotNull final Object item)
  {
    return getChangeText((SyncItem) item);
  }


  @Override
  public int compare(@NotNull final Object item1, @NotNull final Object item2, final boolean ascending)
  {
    return compareChanges((SyncItem) item1, (SyncItem) item2, ascending);
  }
}
