package nortania;

/**
 * Backward diagonal search of the Myers diff algorithm, starting at the ends of both sequences.
 */
class ReverseSearch extends DiagonalSearch {

  public ReverseSearch(int n, int m) {
    super(new DiagonalValues(2 * (n + m) + 2));
  }

  @Override
  protected int initialPosition(DiagonalValues J, int k, int d) {
    int dh = getLengthA() - getLengthB();
    if (k != d + dh && (k == -d + dh || J.get(k + 1) <= J.get(k - 1))) {
      // Take the k+1 line, moving left.
      return J.get(k + 1) - 1;
    }
    // Take the k-1 line, moving up.
    return J.get(k - 1);
  }

  @Override
  protected int followSnake(Sequence seq, int i, int j) {
    while (i > 0 && j > 0 && i <= seq.lengthA() && j <= seq.lengthB() && seq.elementsEqual(i, j)) {
      --i;
      --j;
    }
    return i;
  }

  @Override
  protected final void initValues(Sequence seq, DiagonalValues J) {
    J.set(seq.lengthA() - seq.lengthB() - 1, seq.lengthA());
  }

  @Override
  public int progress(int k) {
    return getLengthA() - getX(k) + getLengthB() - getY(k);
  }
}
