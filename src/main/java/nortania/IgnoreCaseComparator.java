/*
 * Compares strings without regard to case by mapping each char through a lower-case table built
 * once. If all shared positions match, the lengths decide the result.
 */
package nortania;

public class IgnoreCaseComparator {
  private static final char[] lowerCaseTable;

  static {
    // One slot for each char value, 65536 in all, so any charAt result is a valid index.
    lowerCaseTable = new char[Character.MAX_VALUE + 1];
    for (char c = 0; c < Character.MAX_VALUE; c++) {
      lowerCaseTable[c] = Character.toLowerCase(c);
    }
  }

  public static int compareIgnoreCase(String string1, String string2) {
    int length = Math.min(string1.length(), string2.length());
    for (int i = 0; i < length; i++) {
      char char1 = lowerCaseTable[string1.charAt(i)];
      char char2 = lowerCaseTable[string2.charAt(i)];
      if (char1 != char2) {
        int diff = Character.compare(char1, char2);
        if (diff < 0) return diff;
        if (diff > 0) return diff;
      }
    }
    // If every shared position matches, the shorter string sorts first: "ab" against "ABC" gives a
    // negative result.
    return Integer.compare(string1.length(), string2.length());
  }
}
