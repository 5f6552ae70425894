/*
 * Turns compared file nodes into sync items by comparing each side's modification time with a
 * checkpoint instant. Unchanged nodes are dropped. A node present on one side only becomes an Add
 * or a Remove, depending on whether that side changed after the checkpoint. A node present on both
 * sides becomes a Modify only when exactly one side is newer than the checkpoint, and everything
 * else becomes a conflict.
 */
package nortania;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class SyncPlanner
{
  public static List planChanges(final List items, final Date date)
  {
    // date must be non-null, and all times are compared as epoch milliseconds.
    final long checkpoint = date.getTime();
    final List synchronizeItems = new ArrayList();

    for (final Object item1 : items)
    {
      final FileNode item = (FileNode) item1;
      if (item.getState() == FileState.UNCHANGED)
      {
        continue;
      }
      final Long leftModified = item.getLeftModified();
      final Long rightModified = item.getRightModified();
      // Right-only file: newer than the checkpoint gives Add toward the left, older gives Remove
      // toward the right, and exactly equal gives a conflict.
      if (leftModified == null)
      {
        Checks.notNull(rightModified);
        synchronizeItems.add(classifyOne(rightModified, checkpoint, item,
                                         Direction.TO_LEFT, Direction.TO_RIGHT));
      }
      else if (rightModified == null)
      {
        Checks.notNull(leftModified);
        synchronizeItems.add(classifyOne(leftModified, checkpoint, item,
                                         Direction.TO_RIGHT, Direction.TO_LEFT));
      }
      else
      {
        synchronizeItems.add(classifyBoth(leftModified, rightModified, checkpoint, item));
      }
    }

    return synchronizeItems;
  }


  private static SyncItem classifyBoth(final Long leftModified, final Long rightModified, final long checkpoint, final FileNode item)
  {
    // With checkpoint 100: left 50 and right 150 gives Modify to the left, and left 150 and right
    // 50 gives Modify to the right. Both sides above 100, both below, or either side equal to 100
    // gives a conflict.
    if (leftModified < checkpoint && checkpoint < rightModified)
    {
      return new SyncItem(item, Direction.TO_LEFT, ChangeKind.MODIFY);
    }
    if (leftModified > checkpoint && checkpoint > rightModified)
    {
      return new SyncItem(item, Direction.TO_RIGHT, ChangeKind.MODIFY);
    }
    return new SyncItem(item, Direction.CONFLICT, ChangeKind.NONE);
  }


  private static SyncItem classifyOne(final Long modified, final long checkpoint, final FileNode item,
                                      final Direction ifNewer, final Direction ifOlder)
  {
    if (modified > checkpoint)
    {
      return new SyncItem(item, ifNewer, ChangeKind.ADD);
    }
    if (modified < checkpoint)
    {
      return new SyncItem(item, ifOlder, ChangeKind.REMOVE);
    }
    return new SyncItem(item, Direction.CONFLICT, ChangeKind.NONE);
  }
}
