package nortania;

/**
 * Diagonal (snake) search of the Myers diff algorithm in one direction. Sequence elements are addressed 1-based.
 */
abstract class DiagonalSearch {
  private final DiagonalValues values;
  private int lengthA;
  private int lengthB;
  private int snakeX;
  private int snakeY;

  protected DiagonalSearch(DiagonalValues values) {
    this.values = values;
  }

  protected abstract int initialPosition(DiagonalValues J, int k, int d);

  protected abstract int followSnake(Sequence seq, int i, int j);

  protected abstract void initValues(Sequence seq, DiagonalValues J);

  public abstract int progress(int k);

  public void prepare(Sequence seq) {
    lengthA = seq.lengthA();
    lengthB = seq.lengthB();
    initValues(seq, values);
  }

  /**
   * Extends the furthest-reaching path of diagonal k for edit distance d, following the snake.
   */
  public void extend(Sequence seq, int d, int k) {
    int x = initialPosition(values, k, d);
    snakeX = x;
    snakeY = x - k;
    values.set(k, followSnake(seq, x, x - k));
  }

  /**
   * Moves the end point of diagonal k back into the sequences and follows the snake from there.
   */
  public void traceBack(Sequence seq, int k, int lastK) {
    for (int kk = k; kk <= lastK; kk += 2) {
      int x = Math.max(Math.max(values.get(kk), 0), kk);
      x = Math.min(x, Math.min(lengthA, lengthB + kk));
      values.set(kk, followSnake(seq, x, x - kk));
    }
  }

  public int getX(int k) {
    return values.get(k);
  }

  public int getY(int k) {
    return values.get(k) - k;
  }

  public int getSnakeX() {
    return snakeX;
  }

  public int getSnakeY() {
    return snakeY;
  }

  protected int getLengthA() {
    return lengthA;
  }

  protected int getLengthB() {
    return lengthB;
  }
}
