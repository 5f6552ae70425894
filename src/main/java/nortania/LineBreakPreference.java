/*
 * A heuristic that ranks two diff blocks. If DEFAULT already prefers the second block, that
 * verdict stands. Otherwise the line-break test in the starting tokens on the left and right texts
 * of the comparison pair decides.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class LineBreakPreference implements Heuristics {
  private final ComparisonPair context;

  protected LineBreakPreference(ComparisonPair context) {
    this.context = context;
  }

  // The second block is also preferred when only it begins after a line break.
  @Override
  public boolean isBetter(@NotNull DiffBlock first, @NotNull DiffBlock second, DiffBlock fallback, DiffBlock ignore) {
    if(Heuristics.DEFAULT.isBetter(first, second, fallback, ignore)) {
      return true;
    } else {
      boolean lineBreakFirst = this.hasLineBreak(first);
      boolean lineBreakSecond = this.hasLineBreak(second);
      if(lineBreakSecond && !lineBreakFirst) {
        return true;
      } else if(Heuristics.DEFAULT.isBetter(first, second, fallback, ignore)) {
        return true;
      } else {
        return false;
      }
    }
  }

  private boolean hasLineBreak(DiffBlock part) {
    // A break on either side counts, with the left start checked first.
    return this.hasLineBreakIn(part.getLeftStart(), this.context.getLeft()) || this.hasLineBreakIn(part.getRightStart(), this.context.getRight());
  }

  /**
   * An index of 0 counts as a break, because the block starts the text.
   */
  private boolean hasLineBreakIn(int index, SideView view) {
    if(index == 0) {
      return true;
    } else {
      String text = view.getText();
      // The index is mapped to a token. The range from the previous token's end to this token's
      // end spans this token's own characters, which must be non-empty. They are scanned backwards
      // for CR or LF.
      int i = view.toTokenIndex(index);
      int end = view.getTokenEnd(i);
      int start = view.getTokenEnd(i - 1);

      Check.assertTrue(end > start);
      for(int k = end - 1; k >= start; --k) {
        char character = text.charAt(k);
        if(character == '\r' || character == '\n') {
          return true;
        }
      }

      return false;
    }
  }
}
