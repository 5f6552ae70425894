package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * The runs of digits starting at the given positions of two version strings, compared by their numeric value.
 */
final class NumberRun {
  /** End (exclusive) of the digit run in the left string. */
  final int leftEnd;
  /** End (exclusive) of the digit run in the right string. */
  final int rightEnd;
  /** Comparison of the numeric values: negative, zero or positive. */
  final int result;
  /** Leading zeros of the left run minus those of the right run. */
  final int zeroDiff;

  NumberRun(@NotNull String left, @NotNull String right, int leftStart, int rightStart) {
    leftEnd = digitsEnd(left, leftStart);
    rightEnd = digitsEnd(right, rightStart);
    final int leftDigits = skipZeros(left, leftStart, leftEnd);
    final int rightDigits = skipZeros(right, rightStart, rightEnd);
    zeroDiff = (leftDigits - leftStart) - (rightDigits - rightStart);

    final int leftLength = leftEnd - leftDigits;
    final int rightLength = rightEnd - rightDigits;
    int compared = Integer.compare(leftLength, rightLength);
    for (int i = 0; compared == 0 && i < leftLength; i++) {
      compared = Character.compare(left.charAt(leftDigits + i), right.charAt(rightDigits + i));
    }
    result = Integer.signum(compared);
  }

  private static int digitsEnd(@NotNull String s, int from) {
    int end = from;
    while (end < s.length() && s.charAt(end) >= '0' && s.charAt(end) <= '9') {
      end++;
    }
    return end;
  }

  private static int skipZeros(@NotNull String s, int from, int end) {
    int pos = from;
    while (pos < end - 1 && s.charAt(pos) == '0') {
      pos++;
    }
    return pos;
  }
}
