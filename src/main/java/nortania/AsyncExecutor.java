/*
 * By default reports itself unavailable and silently ignores any runnable passed to invokeLater.
 */
package nortania;

public interface AsyncExecutor extends MenuFiller
{
  default boolean isAvailable()
  {
    return false;
  }

  default void invokeLater(Runnable runnable)
  {
  }
}
