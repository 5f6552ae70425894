/*
 * Checkbox renderer for the sync table that reads and writes each SyncItem's selected flag. It
 * reports conflict rows as not enabled, so those rows keep the unchecked state they were created
 * with.
 */
package nortania;

final class SyncSelectionPolicy
  extends CheckBoxRenderer
{

  public SyncSelectionPolicy()
  {
  }


  protected boolean isActionable(final SyncItem item)
  {
    return item.getDirection() != Direction.CONFLICT;
  }


  protected boolean isItemSelected(final SyncItem item)
  {
    return item.isSelected();
  }


  protected void setItemSelected(final SyncItem item, final boolean selected)
  {
    item.setSelected(selected);
  }


  @Override
  protected boolean isEnabledFor(final Object item)
  {
    return isActionable((SyncItem) item);
  }


  @Override
  protected void setChecked(final Object item, final boolean isChecked)
  {
    setItemSelected((SyncItem) item, isChecked);
  }


  @Override
  protected boolean isChecked(final Object item)
  {
    return isItemSelected((SyncItem) item);
  }
}
