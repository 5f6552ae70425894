package nortania;

/**
 * Cancellation check consulted by the LCS algorithm with the sizes of the compared sequences.
 */
public interface LcsCancelCheck {
  void checkCancelled(int sizeA, int sizeB);
}
