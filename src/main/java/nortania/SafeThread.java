package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Thread whose body's exceptions are reported instead of silently ending the thread.
 */
public abstract class SafeThread extends Thread {

  protected SafeThread() {
  }

  protected SafeThread(@NotNull String name) {
    super(name);
  }

  protected abstract void doRun();

  @Override
  public final void run() {
    try {
      doRun();
    }
    catch (Throwable throwable) {
      ErrorHandler2.handle(throwable);
    }
  }
}
