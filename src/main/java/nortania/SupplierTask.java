package nortania;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
* A {@link Runnable} that invokes {@link Supplier#get()} on the supplier that
* was passed into the constructor, and provides access to the return value.
*/
final class SupplierTask implements Runnable {

  private final Supplier supplier;
  private Object result;
  private Throwable failure;
  private boolean started;
  private boolean done;

  protected SupplierTask(@NotNull Supplier supplier ) {
    this.supplier = supplier;
  }

  @Override
  public synchronized void run() {
    started = true;
    try {
      result = supplier.get();
    } catch (Throwable failure) {
      this.failure = failure;
    }
    done = true;
  }

  protected synchronized Object getResult() {
    if (failure != null) {
      throw new BugException(failure);
    }
    return result;
  }
}
