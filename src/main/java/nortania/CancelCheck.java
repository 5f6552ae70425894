package nortania;

/**
 * Checked repeatedly during diff/compare computations; throws (sneakily) {@code CancelledException2} when cancelled.
 */
public interface CancelCheck {
  CancelCheck NONE = () -> {
  };

  void checkCancelled();
}
