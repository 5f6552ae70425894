/*
 * One planned synchronization row: a file node with its direction and change kind, plus a mutable
 * checkbox flag that the selection policy and the page read and write.
 */
package nortania;

class SyncItem
{
  private final FileNode item;
  private final Direction direction;
  private final ChangeKind reason;
  private boolean selected;

  public SyncItem(final FileNode item, final Direction direction, final ChangeKind reason)
  {
    this.item = item;
    this.direction = direction;
    this.reason = reason;
    // Conflict rows start unchecked, and every other direction starts checked.
    this.selected = direction != Direction.CONFLICT;
  }

  public FileNode getItem()
  {
    return this.item;
  }

  public Direction getDirection()
  {
    return this.direction;
  }

  public ChangeKind getReason()
  {
    return this.reason;
  }

  public boolean isSelected()
  {
    return this.selected;
  }

  public void setSelected(final boolean selected)
  {
    this.selected = selected;
  }

}
