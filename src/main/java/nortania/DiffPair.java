/*
 * Holds a fixed pair of line sequences and builds a TextDiff between them on request, using the
 * options given with each call.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class DiffPair implements DocumentDiffer {
  private final TextLines left;
  private final TextLines right;

  public DiffPair(@NotNull TextLines left, @NotNull TextLines right) {
    this.left = left;
    this.right = right;
  }

  @Override
  @NotNull
  public TextDiff createSequence(@NotNull DiffOptions options) {
    // A new diff is computed on every call and never cached, so changed options take effect at
    // once.
    final TextDiff sequence = TextDiff.create(left, right, options);
    return sequence;
  }

  @Override
  @NotNull
  public TextLines getLeft() {
    TextLines left = this.left;
    return left;
  }

  @Override
  @NotNull
  public TextLines getRight() {
    TextLines right = this.right;
    return right;
  }
}
