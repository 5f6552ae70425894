/*
 * Returns an AsyncExecutor, which the annotation allows to be null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public interface ExecutorProvider
{
  @Nullable
  AsyncExecutor getExecutor();
}
