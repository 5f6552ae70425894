/*
 * Holds two TextLines, the first as left and the second as right. Each createSequence call builds
 * a new TextDiff of the two with the given options.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class SidePair implements DocumentDiffer {
  private final TextLines first;
  private final TextLines second;

  public SidePair(@NotNull TextLines first, @NotNull TextLines second) {
    this.first = first;
    this.second = second;
  }

  @Override
  @NotNull
  public TextDiff createSequence(@NotNull DiffOptions options) {
    return TextDiff.create(this.first, this.second, options);
  }

  @Override
  @NotNull
  public TextLines getLeft() {
    return this.first;
  }

  @Override
  @NotNull
  public TextLines getRight() {
    return this.second;
  }
}
