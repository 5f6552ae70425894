/*
 * Locks both paths of a FileNode in one map guarded by this object's monitor. lock waits until
 * neither path is held, tryLock returns false instead of waiting, and unlock removes both paths
 * and wakes all waiters.
 */
package nortania;

import java.nio.file.Path;
import java.util.Map;

public final class PathLockManager
{
  private final Map locks;

  public PathLockManager()
  {
    locks = new StrategyHashMap(HashingStrategy.EQUALS);
  }

  public synchronized boolean tryLock(final FileNode node)
  {
    if(!isPathLocked(node.getLeftPath()) && !isPathLocked(node.getRightPath()))
    {
      lock(node);
      return true;
    }

    return false;
  }

  public synchronized void lock(final FileNode node)
  {
    // Both paths are rechecked after each wakeup; an interrupt ends only the current wait, and
    // waiting resumes.
    while(isPathLocked(node.getLeftPath()) || isPathLocked(node.getRightPath()))
    {
      try
      {
        wait();
      }
      catch(final InterruptedException ex)
      {
      }
    }

    addPathLock(node.getLeftPath());
    addPathLock(node.getRightPath());
  }

  public synchronized void unlock(final FileNode node)
  {
    // The finally block releases the right path even when releasing the left one throws.
    try
    {
      releasePath(node.getLeftPath());
    }
    finally
    {
      releasePath(node.getRightPath());
    }
  }

  private void releasePath(final Path path)
  {
    Check.requireNonNull((PathLock)locks.get(path));

    locks.remove(path);
    notifyAll();
  }

  private void addPathLock(final Path path)
  {
    locks.put(path, new PathLock(path));
  }

  private boolean isPathLocked(final Path path)
  {
    return locks.containsKey(path);
  }
}
