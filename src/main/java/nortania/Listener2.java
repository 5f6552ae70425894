package nortania;

/**
 * Continuation of an operation: {@link #onStart()} runs when it may go on, {@link #onStop()} when it was abandoned.
 */
public abstract class Listener2 {

  public static final Listener2 INSTANCE = new Listener2() {
    @Override
    public void onStart() {
    }
  };

  public abstract void onStart();

  public void onStop() {
  }
}
