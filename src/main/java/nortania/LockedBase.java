/*
 * Base for settings objects that share one ThreadReadWriteLock; the transaction methods run a body
 * under the read or write lock and release it in finally, even if the body throws.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class LockedBase implements Transactional {

  /**
   * Passed on to every child node and list, so one lock guards a whole tree.
   */
  @NotNull
  protected final ThreadReadWriteLock lock;

  protected LockedBase(@NotNull ThreadReadWriteLock lock) {
    this.lock = lock;
  }

  @Override
  @Nullable
  public Object runInReadTransaction(@NotNull TransactionBody body) {
    lock.lockRead();
    try {
      return body.run();
    } finally {
      lock.unlockRead();
    }
  }

  @Override
  @Nullable
  public Object runInWriteTransaction(@NotNull TransactionBody body) {
    lock.lockWrite();
    try {
      return body.run();
    } finally {
      lock.unlockWrite();
    }
  }
}
