package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Matches the lines of two texts by their longest common subsequence and builds the line nodes of both sides. */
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
  static int[] match(@NotNull String[] left, @NotNull String[] right,
                     @NotNull List<DiffNode> leftNodes, @NotNull List<DiffNode> rightNodes) {
    int n = left.length;
    int m = right.length;
    int[][] lcs = new int[n + 1][m + 1];
    for (int i = n - 1; i >= 0; i--) {
      for (int j = m - 1; j >= 0; j--) {
        lcs[i][j] = left[i].equals(right[j]) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
      }
    }
    int[] counts = new int[3];
    int i = 0;
    int j = 0;
    while (i < n || j < m) {
      if (i < n && j < m && left[i].equals(right[j])) {
        int i0 = i;
        int j0 = j;
        while (i < n && j < m && left[i].equals(right[j])) {
          i++;
          j++;
        }
        addBlock(DiffType.EQUAL, DiffState.EQUAL, i - i0, j - j0, leftNodes, rightNodes);
        continue;
      }
      int i0 = i;
      int j0 = j;
      while (i < n || j < m) {
        if (i < n && j < m && left[i].equals(right[j])) {
          break;
        }
        if (j >= m || i < n && lcs[i + 1][j] >= lcs[i][j + 1]) {
          i++;
        } else {
          j++;
        }
      }
      int removed = i - i0;
      int added = j - j0;
      DiffType type = removed == 0 ? DiffType.ADDITION : added == 0 ? DiffType.REMOVAL : DiffType.MODIFICATION;
      DiffState state = removed == 0 ? DiffState.ONLY_RIGHT : added == 0 ? DiffState.ONLY_LEFT : DiffState.MODIFIED;
      counts[type == DiffType.ADDITION ? 0 : type == DiffType.REMOVAL ? 1 : 2]++;
      addBlock(type, state, removed, added, leftNodes, rightNodes);
    }
    return counts;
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
