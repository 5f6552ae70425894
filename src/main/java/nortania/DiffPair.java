package nortania;

import org.jetbrains.annotations.NotNull;

final class DiffPair implements DocumentDiffer {
  private final ItemList left;
  private final ItemList right;

  public DiffPair(@NotNull ItemList left, @NotNull ItemList right) {
    this.left = left;
    this.right = right;
  }

  @Override
  @NotNull
  public TextDiff createSequence(@NotNull DiffOptions options) {
    final TextDiff sequence = TextDiff.compute(left, right, options);
    return sequence;
  }

  @Override
  @NotNull
  public ItemList getLeft() {
    ItemList left = this.left;
    return left;
  }

  @Override
  @NotNull
  public ItemList getRight() {
    ItemList right = this.right;
    return right;
  }
}
