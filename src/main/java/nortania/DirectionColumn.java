/*
 * Table column labelled "Synchronize" that renders each SyncItem's direction as label text plus an
 * icon. The format, setValue and compare overrides accept untyped rows and cast them to SyncItem
 * before delegating.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class DirectionColumn
  extends TextComparator
{
  public DirectionColumn()
  {
    super("Synchronize");
  }


  /**
   * Sorting uses the inherited compareStrings rather than a direction-specific order.
   */
  public int compareItems(@NotNull final SyncItem item1, @NotNull final SyncItem item2, final boolean ascending)
  {
    return compareStrings(item1, item2, ascending);
  }


  public String getDirectionText(@NotNull final SyncItem item)
  {
    return item.getDirection().getLabel();
  }


  public Painter getDirectionIcon(@NotNull final SyncItem item)
  {
    return item.getDirection().getIcon();
  }


  @Override
  public String format(@NotNull final Object item)
  {
    return getDirectionText((SyncItem) item);
  }


  @Override
  public Painter setValue(@NotNull final Object item)
  {
    return getDirectionIcon((SyncItem) item);
  }


  @Override
  public int compare(@NotNull final Object item1, @NotNull final Object item2, final boolean ascending)
  {
    return compareItems((SyncItem) item1, (SyncItem) item2, ascending);
  }
}
