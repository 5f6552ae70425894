/*
 * Computes the changed blocks between two sequences. compute runs a linear-space LCS over the
 * compact sequence and maps each match to line indices through leftIndex and rightIndex. If labels
 * are enabled, it matches equal labels inside the remaining gaps, then walks the matches and emits
 * a DiffBlock for every run of unmatched lines. lcs splits regions at middle points found by
 * middle and keeps the pending sub-regions on an explicit stack, reusing two diagonal arrays for
 * all of them. A region whose search passes maxIterations stays one changed block.
 */
package nortania;

import com.miratra.io.CancelledException2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * Longest common subsequence of two sequences (linear-space Myers algorithm), returned as the list of changed
 * {@link DiffBlock}s in the line coordinates of the {@link DiffSource}.
 */
final class LcsSolver {

  /**
   * Indices are absolute positions within the two sequences given to lcs.
   */
  private interface Matcher {
    boolean matches(int a, int b);
  }

  private LcsSolver() {
  }

  @NotNull
  public static List<DiffBlock> solve(@NotNull Sequence sequence, @NotNull DiffSource source, @NotNull LcsOptions options,
                                      @NotNull LcsCancelCheck cancelCheck) throws CancelledException2 {
    // With no iteration limit, the search only ends by finishing or by a CancelledException2 from
    // the cancel check.
    return compute(sequence, source, options, cancelCheck, Integer.MAX_VALUE);
  }

  @NotNull
  @SneakyThrows
  public static List<DiffBlock> solve(@NotNull Sequence sequence, @NotNull DiffSource source, @NotNull LcsOptions options,
                                      @NotNull LcsCancelCheck cancelCheck, int maxIterations) {
    return compute(sequence, source, options, cancelCheck, maxIterations);
  }

  private static List<DiffBlock> compute(Sequence sequence, DiffSource source, LcsOptions options, LcsCancelCheck cancelCheck, int maxIterations) {
    int n = sequence.lengthA();
    int m = sequence.lengthB();
    int[] compactMatches = new int[n];
    lcs(sequence::elementsEqual, n, m, compactMatches, cancelCheck, maxIterations);

    String[] leftLabels = source.leftLines();
    String[] rightLabels = source.rightLines();
    // Maps each left line to its matched right line, or to -1 when it is unmatched.
    int[] lineMatches = new int[leftLabels.length];
    Arrays.fill(lineMatches, -1);
    for (int i = 0; i < n; i++) {
      if (compactMatches[i] >= 0) {
        lineMatches[source.leftIndex(i)] = source.rightIndex(compactMatches[i]);
      }
    }

    if (options.isMatchLabels()) {
      matchLabels(leftLabels, rightLabels, lineMatches, cancelCheck, maxIterations);
    }

    List<DiffBlock> blocks = new ArrayList<>();
    int prevA = -1;
    int prevB = -1;
    // a runs one past the last left line, with b set to the right length as a sentinel, so a gap
    // at the end also produces a block.
    for (int a = 0; a <= leftLabels.length; a++) {
      int b = a < leftLabels.length ? lineMatches[a] : rightLabels.length;
      if (b < 0) {
        continue;
      }
      // Worked example: with 4 left and 3 right lines and matches 0->0 and 3->2, the step at a=3
      // emits left 1..2 against right 1..1. When only one side skipped lines, that side's start is
      // one past its end, as in 2..1.
      if (a > prevA + 1 || b > prevB + 1) {
        blocks.add(new DiffBlock("different", prevA + 1, a - 1, prevB + 1, b - 1));
      }
      prevA = a;
      prevB = b;
    }
    return blocks;
  }

  /**
   * Matches equally labelled lines inside the gaps between the matched lines.
   */
  private static void matchLabels(String[] leftLabels, String[] rightLabels, int[] lineMatches, LcsCancelCheck cancelCheck, int maxIterations) {
    // Walks the matches the same way compute does, and handles each gap between consecutive
    // matches.
    int prevA = -1;
    int prevB = -1;
    for (int a = 0; a <= leftLabels.length; a++) {
      int b = a < leftLabels.length ? lineMatches[a] : rightLabels.length;
      if (b < 0) {
        continue;
      }
      int startA = prevA + 1;
      int startB = prevB + 1;
      // A gap with no lines on one side has nothing to pair.
      if (a > startA && b > startB) {
        int[] gapMatches = new int[a - startA];
        // Null left labels never match. Gap-relative indices are shifted back by startA and startB
        // when they are stored.
        lcs((i, j) -> leftLabels[startA + i] != null && leftLabels[startA + i].equals(rightLabels[startB + j]),
            a - startA, b - startB, gapMatches, cancelCheck, maxIterations);
        for (int i = 0; i < gapMatches.length; i++) {
          if (gapMatches[i] >= 0) {
            lineMatches[startA + i] = startB + gapMatches[i];
          }
        }
      }
      prevA = a;
      prevB = b;
    }
  }

  /**
   * Fills {@code matches[a]} with the matched index of b, or -1.
   */
  private static void lcs(Matcher matcher, int n, int m, int[] matches, LcsCancelCheck cancelCheck, int maxIterations) {
    Arrays.fill(matches, -1);
    // Diagonal k is stored at index size + k. With 2 * size + 1 slots, the ±(d + 1) accesses stay
    // in range for every d up to (n + m + 1) / 2.
    int size = n + m + 2;
    int[] forward = new int[2 * size + 1];
    int[] backward = new int[2 * size + 1];
    int[] split = new int[2];
    Deque<int[]> todo = new ArrayDeque<>();
    // Regions are half-open ranges {aLo, aHi, bLo, bHi}; the first one covers both whole
    // sequences.
    todo.push(new int[]{0, n, 0, m});
    while (!todo.isEmpty()) {
      int[] region = todo.pop();
      int aLo = region[0];
      int aHi = region[1];
      int bLo = region[2];
      int bHi = region[3];
      // The common prefix and suffix are matched directly, which shrinks the region before the
      // costlier middle search.
      while (aLo < aHi && bLo < bHi && matcher.matches(aLo, bLo)) {
        matches[aLo++] = bLo++;
      }
      while (aLo < aHi && bLo < bHi && matcher.matches(aHi - 1, bHi - 1)) {
        matches[--aHi] = --bHi;
      }
      // A region that is empty on one side only holds insertions or deletions, so nothing in it
      // can match.
      if (aLo == aHi || bLo == bHi) {
        continue;
      }
      if (!middle(matcher, aLo, aHi, bLo, bHi, forward, backward, size, split, cancelCheck, maxIterations)) {
        // Search limit reached: the region stays one changed block.
        continue;
      }
      todo.push(new int[]{split[0], aHi, split[1], bHi});
      // Pushed last so that it pops first. Each region writes only its own slots of matches, so
      // the order does not change the result.
      todo.push(new int[]{aLo, split[0], bLo, split[1]});
    }
  }

  /**
   * Finds a point on an optimal edit path of the region, or returns {@code false} if the search limit is reached.
   */
  private static boolean middle(Matcher matcher, int aLo, int aHi, int bLo, int bHi, int[] vf, int[] vb, int offset,
                                int[] split, LcsCancelCheck cancelCheck, int maxIterations) {
    int n = aHi - aLo;
    int m = bHi - bLo;
    // delta is the forward diagonal on which the backward search starts, and its parity decides
    // which pass checks for overlap.
    int delta = n - m;
    boolean odd = (delta & 1) != 0;
    int max = (n + m + 1) / 2;
    // Seeding index offset + 1 with 0 makes the d = 0 step take x = 0 on diagonal 0, through the k
    // == -d branch.
    vf[offset + 1] = 0;
    vb[offset + 1] = 0;
    for (int d = 0; d <= max; d++) {
      if (d > maxIterations) {
        return false;
      }
      for (int k = -d; k <= d; k += 2) {
        cancelCheck.checkCancelled(n, m);
        // Extends from the neighbouring diagonal that reached farther: from k + 1 keeping x, or
        // from k - 1 with x + 1. At the edge k == -d only k + 1 exists, and at k == d only k - 1
        // exists.
        int x = k == -d || k != d && vf[offset + k - 1] < vf[offset + k + 1] ? vf[offset + k + 1] : vf[offset + k - 1] + 1;
        int y = x - k;
        // Follows the run of matching elements along the diagonal as far as it goes.
        while (x < n && y < m && matcher.matches(aLo + x, bLo + y)) {
          x++;
          y++;
        }
        vf[offset + k] = x;
        // With odd delta, the paths can only meet after a forward step. Backward diagonal delta -
        // k must be one set in round d - 1, and the paths meet once the forward x plus the
        // backward x cover n.
        if (odd && delta - k >= -(d - 1) && delta - k <= d - 1 && x + vb[offset + delta - k] >= n) {
          split[0] = aLo + x;
          split[1] = bLo + y;
          return true;
        }
      }
      for (int k = -d; k <= d; k += 2) {
        cancelCheck.checkCancelled(n, m);
        int x = k == -d || k != d && vb[offset + k - 1] < vb[offset + k + 1] ? vb[offset + k + 1] : vb[offset + k - 1] + 1;
        int y = x - k;
        while (x < n && y < m && matcher.matches(aHi - 1 - x, bHi - 1 - y)) {
          x++;
          y++;
        }
        vb[offset + k] = x;
        // With even delta, overlap is checked after the backward step against the forward values
        // of the same round. Backward x counts from the region's end, so the split is aHi - x and
        // bHi - y.
        if (!odd && delta - k >= -d && delta - k <= d && x + vf[offset + delta - k] >= n) {
          split[0] = aHi - x;
          split[1] = bHi - y;
          return true;
        }
      }
    }
    return false;
  }
}
