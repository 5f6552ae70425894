/*
 * Runs a body inside a read or write transaction and passes back whatever the body returns.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Transactional {

  @Nullable
  Object runInReadTransaction(@NotNull TransactionBody body);

  @Nullable
  Object runInWriteTransaction(@NotNull TransactionBody body);
}
