/*
 * Static factories that wrap a callback in an Action subclass; both products start checkable with
 * the given enabled state and call the callback when executed.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ActionFactory {
  @NotNull
  public static Action createFromConsumer(@NotNull String name, boolean enabled, @NotNull BooleanConsumer callback) {
    return new ConsumerAction(name, enabled, callback);
  }

  @NotNull
  public static Action createFromRunnable(@NotNull String name, boolean enabled, @NotNull Runnable callback) {
    return new RunnableAction2(name, enabled, callback);
  }
}
