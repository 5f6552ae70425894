package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** Static holder of the application-wide background executor. */
public final class BackgroundExecutor {

  private static Executor executor;

  public static synchronized void setExecutor(@NotNull Executor executor) {
    BackgroundExecutor.executor = executor;
  }
}
