package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Global handler for uncaught exceptions (event loop, SWT errors, threads), installed once at start-up. */
public final class ErrorHandler2 {

  private static volatile Consumer<Throwable> handler;

  public static void install(@NotNull Consumer<Throwable> handler) {
    ErrorHandler2.handler = handler;
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handle(throwable));
  }

  /**
   * An error on the UI thread goes to the program's error log (the exception reporter shows the internal error dialog);
   * an error of a background thread goes to the installed handler.
   */
  public static void handle(@NotNull Throwable throwable) {
    Log2.getLogger("q.error").error("Unhandled exception in thread " + Thread.currentThread().getName(), throwable);
    if (SwtThreads.isSwtThread()) {
      if (!reportedByCheck(throwable)) {
        Check.logException(throwable);
      }
      return;
    }
    final Consumer<Throwable> current = handler;
    if (current != null) {
      current.accept(throwable);
    }
  }

  /** Whether it, or the cause SWT wrapped it around (asyncExec), is a BugException that Check made, which Check reported. */
  private static boolean reportedByCheck(@Nullable Throwable throwable) {
    for (; throwable != null; throwable = throwable.getCause()) {
      if (throwable instanceof BugException && throwable.getStackTrace()[0].getClassName().equals(Check.class.getName())) {
        return true;
      }
    }
    return false;
  }
}
