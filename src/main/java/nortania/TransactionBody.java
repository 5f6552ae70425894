/*
 * A unit of work that returns an optional result when run within a transaction.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public interface TransactionBody {

  @Nullable
  Object run();
}
