/*
 * Prepares a line diff: every line of both texts is interned through one shared TokenInterner, so
 * lines equal under the DiffOptions get the same int id on either side. Lines whose trimmed text
 * is empty, "{" or "}" are left out of the id sequences given to IntSequenceDiffBase. The index
 * arrays map each position in those filtered sequences back to its line number, while the full
 * per-line id arrays serve comparisons by line number.
 */
package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contains diff between two text files.
 */
public final class TextDiff extends IntSequenceDiffBase implements RangeComparator, DiffSource {
  /**
   * Position in the filtered left sequence to its line number in aLines.
   */
  private final int[] leftIndexes;
  /**
   * Id of every left line by line number, blank and brace lines included.
   */
  private final int[] leftIds;
  private final TextLines aLines;
  private final int[] rightIndexes;
  private final int[] rightIds;
  private final TextLines bLines;

  public static TextDiff create(@NotNull TextLines left, @NotNull TextLines right, @NotNull DiffOptions options) {
    TokenInterner interner = new TokenInterner(options);
    // Both sides use the same interner before filtering, which keeps ids comparable across sides.
    int[] leftIds = toIds(left, interner);
    int[] rightIds = toIds(right, interner);

    Pair leftPair = nonSpecialPairs(left, leftIds);
    Pair rightPair = nonSpecialPairs(right, rightIds);

    return new TextDiff(
        (int[]) leftPair.first, (int[]) leftPair.second, leftIds, left,
        (int[]) rightPair.first, (int[]) rightPair.second, rightIds, right
    );
  }

  private TextDiff(int[] nonSpecialLeftIds, int[] leftIndexes, int[] leftIds, TextLines aLines,
                   int[] nonSpecialRightIds, int[] rightIndexes, int[] rightIds, TextLines bLines) {
    // One more than the largest id in either filtered array, or 1 when both are empty, since
    // maxValue starts at 0 and ids start at 0.
    super(nonSpecialLeftIds, nonSpecialRightIds, Math.max(maxValue(nonSpecialLeftIds), maxValue(nonSpecialRightIds)) + 1);
    this.leftIndexes = leftIndexes;
    this.leftIds = leftIds;
    this.aLines = aLines;
    this.rightIndexes = rightIndexes;
    this.rightIds = rightIds;
    this.bLines = bLines;
  }

  @Override
  public boolean matchesRange(int leftIndex, int rightIndex) {
    // Indexes are line numbers into the full arrays; equal ids mean the lines are equal after
    // normalization.
    return leftIds[leftIndex] == rightIds[rightIndex];
  }

  @Override
  public boolean isAfter(int first, int second) {
    // Whether two left lines normalize alike; isBefore does the same for two right lines.
    return leftIds[first] == leftIds[second];
  }

  @Override
  public boolean isBefore(int first, int second) {
    return rightIds[first] == rightIds[second];
  }

  @Override
  public String[] leftLines() {
    return withLabels(aLines);
  }

  @Override
  public String[] rightLines() {
    return withLabels(bLines);
  }

  @Override
  public int leftIndex(int index) {
    return leftIndexes[index];
  }

  @Override
  public int rightIndex(int index) {
    return rightIndexes[index];
  }

  /**
   * @return number of lines in the left sequence
   */
  @Override
  public int leftLength() {
    return leftIds.length;
  }

  /**
   * @return number of lines in the right sequence
   */
  @Override
  public int rightLength() {
    return rightIds.length;
  }

  public boolean isAEmpty(int lineNumber) {
    // Tests the raw line, so a line of spaces is not empty here though specialLabel labels it
    // whitespace.
    return aLines.getLine(lineNumber).isEmpty();
  }

  public boolean isBEmpty(int lineNumber) {
    return bLines.getLine(lineNumber).isEmpty();
  }

  public boolean canMatch(int lineNumber2a, int lineNumber2b) {
    String a = aLines.getLine(lineNumber2a);
    String b = bLines.getLine(lineNumber2b);
    // Two lines that are both a lone "}" match only when identical including indentation, so "  }"
    // and "}" cannot match.
    if (a.trim().equals("}") && b.trim().equals("}")) {
      return Objects.equals(a, b);
    }
    return true;
  }

  @NotNull
  private static int[] toIds(@NotNull TextLines text, TokenInterner interner) {
    int[] lineIds = new int[text.getLineCount()];
    for (int i = 0; i < text.getLineCount(); i++) {
      String line = text.getLine(i);
      lineIds[i] = interner.intern(line, 0, line.length());
    }
    return lineIds;
  }

  /**
   * Puts the special label of each blank or brace-only line into the array.
   */
  private static String[] withLabels(TextLines text) {
    // Slots of ordinary lines keep whatever LineArrays.newArray put there.
    String[] lines = LineArrays.newArray(text.getLineCount());
    for (int i = 0; i < text.getLineCount(); i++) {
      String line = text.getLine(i);
      String special = specialLabel(line);
      if (special != null) {
        lines[i] = special;
      }
    }
    return lines;
  }

  private static int maxValue(int[] a) {
    int max = 0;
    for (int i : a) {
      max = Math.max(max, i);
    }
    return max;
  }

  /**
   * For lines "a", "", "b" this yields ids [id(a), id(b)] and line numbers [0, 2].
   */
  private static Pair nonSpecialPairs(TextLines lines, int[] ids) {
    IntList newIds = new IntList(ids.length);
    IntList index2Line = new IntList(ids.length);
    for (int i = 0; i < ids.length; i++) {
      String line = lines.getLine(i);
      String special = specialLabel(line);
      if (special == null) {
        newIds.add(ids[i]);
        index2Line.add(i);
      }
    }
    int[] ids2 = newIds.toArray();
    int[] index2line2 = index2Line.toArray();
    return new Pair(ids2, index2line2);
  }

  @Nullable
  private static String specialLabel(String text) {
    // A null line is labelled whitespace, so it is also left out of the filtered sequences.
    if (text == null) {
      return "whitespace";
    }
    switch (text.trim()) {
      case "":
        return "whitespace";
      case "{":
        return "curly-brace-open";
      case "}":
        return "curly-brace-close";
      default:
        return null;
    }
  }
}
