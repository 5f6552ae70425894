package nortania;

/**
 * Runnable whose body's exceptions are reported instead of ending the running thread.
 */
public abstract class SafeRunnable implements Runnable {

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
