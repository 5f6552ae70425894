package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Global handler for uncaught exceptions (event loop, SWT errors, threads), installed once at start-up. */
public final class ErrorHandler2 {

  private static volatile Consumer<Throwable> handler;

  public static void install(@NotNull Consumer<Throwable> handler) {
    ErrorHandler2.handler = handler;
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handle(throwable));
  }

  public static void handle(@NotNull Throwable throwable) {
    Log2.getLogger("q.error").error("Unhandled exception in thread " + Thread.currentThread().getName(), throwable);
    final Consumer<Throwable> current = handler;
    if (current != null) {
      current.accept(throwable);
    }
  }
}
