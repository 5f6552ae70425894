package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Matches the lines of two texts with the project's sequence diff and builds the line nodes of both sides. */
final class LineMatcher {
  private LineMatcher() {
  }

  /**
   * Fills one node per line for each side; a block of equal or of changed lines shares one node, linked to the
   * node of the block on the other side.
   *
   * @return the number of added, removed and changed blocks
   */
  @NotNull
  static int[] match(@NotNull String[] left, @NotNull String[] right, @NotNull DiffOptions options,
                     @NotNull List<DiffNode> leftNodes, @NotNull List<DiffNode> rightNodes) {
    List<DiffRange2> blocks = new SequenceDiffer(new SidePair(withLineEnds(left), withLineEnds(right)), options,
                                                 CancelCheck.NONE, true).getBlocks();
    int[] counts = new int[3];
    int i = 0;
    int j = 0;
    for (DiffRange2 block : blocks) {
      if (block.getLeftStart() > i) {
        addBlock(DiffType.EQUAL, DiffState.EQUAL, block.getLeftStart() - i, block.getRightStart() - j, leftNodes, rightNodes);
      }
      int removed = block.getLeftEnd() - block.getLeftStart() + 1;
      int added = block.getRightEnd() - block.getRightStart() + 1;
      DiffType type = removed == 0 ? DiffType.ADDITION : added == 0 ? DiffType.REMOVAL : DiffType.MODIFICATION;
      DiffState state = removed == 0 ? DiffState.ONLY_RIGHT : added == 0 ? DiffState.ONLY_LEFT : DiffState.MODIFIED;
      counts[type == DiffType.ADDITION ? 0 : type == DiffType.REMOVAL ? 1 : 2]++;
      addBlock(type, state, removed, added, leftNodes, rightNodes);
      i = block.getLeftEnd() + 1;
      j = block.getRightEnd() + 1;
    }
    if (i < left.length || j < right.length) {
      addBlock(DiffType.EQUAL, DiffState.EQUAL, left.length - i, right.length - j, leftNodes, rightNodes);
    }
    return counts;
  }

  @NotNull
  private static TextLines withLineEnds(@NotNull String[] lines) {
    String[] result = new String[lines.length];
    for (int k = 0; k < lines.length; k++) {
      result[k] = k < lines.length - 1 && !EolChecker.endsWithEol(lines[k]) ? lines[k] + "\n" : lines[k];
    }
    return TextLines.fromArray(result);
  }

  private static void addBlock(@NotNull DiffType type, @NotNull DiffState state, int leftLines, int rightLines,
                               @NotNull List<DiffNode> leftNodes, @NotNull List<DiffNode> rightNodes) {
    LineNode leftNode = new LineNode(type, state);
    LineNode rightNode = new LineNode(type, state);
    leftNode.setCounterpart(rightNode);
    for (int k = 0; k < leftLines; k++) {
      leftNodes.add(new DiffItemNode(leftNode));
    }
    for (int k = 0; k < rightLines; k++) {
      rightNodes.add(new DiffItemNode(rightNode));
    }
  }
}
