/*
 * Static comparison helpers returning negative, zero or positive results, centred on version
 * strings. compareVersions always reaches compareVersionCore, which walks both strings in step,
 * compares runs of ASCII digits through NumberRun and other characters one pair at a time, and
 * keeps case-only differences and a NumberRun zeroDiff as tie-breakers that apply only when
 * nothing else decides. compareNaturally and compareNumericSegments are separate orderings, built
 * on dot segments and VersionToken numbers.
 */
package nortania;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VersionUtils {


  /**
   * Raw comparator that casts both arguments to String, so elements of any other type fail with
   * ClassCastException.
   */
  public static final Comparator VERSION_ORDER = (o1, o2) -> VersionUtils.compareVersions((String)o1, (String)o2);

  /**
   * Null sorts before any non-null value and two nulls are equal; otherwise the natural order of
   * c1 decides.
   */
  public static int compareNullsFirst(@Nullable Comparable c1, @Nullable Comparable c2) {
    if (c1 == null) {
      return c2 == null ? 0 : -1;
    } else if (c2 == null) {
      return 1;
    }
    //noinspection unchecked
    return c1.compareTo(c2);
  }

  /**
   * Returns exactly -1, 0 or 1 instead of a difference, so no subtraction can overflow.
   */
  public static int compareInts(int i1, int i2) {
    if (i1 == i2) return 0;
    return i1 > i2 ? 1 : -1;
  }

  public static int compareLongs(long l1, long l2) {
    if (l1 == l2) return 0;
    return l1 > l2 ? 1 : -1;
  }

  /**
   * Orders only by nullness: any two non-null objects compare as 0, so callers need a further
   * comparison to break that tie.
   */
  public static int compareObjectsNullsFirst(@Nullable Object o1, @Nullable Object o2) {
    if (o1 == null) {
      return o2 == null ? 0 : -1;
    } else if (o2 == null) {
      return 1;
    } else {
      return 0;
    }
  }

  public static int applyDirection(int result, boolean descending) {
    return descending ? -result : result;
  }

  /**
   * false sorts before true.
   */
  public static int compareBooleans(boolean b1, boolean b2) {
    if (b1 == b2) return 0;
    return b2 ? 1 : -1;
  }

  public static int compareVersions(@NotNull String version1, @NotNull String version2) {
    return compareVersions(version1, version2, false);
  }

  public static int compareVersions(@NotNull String version1, @NotNull String version2, boolean caseIgnore) {
    return compareVersionCore(version1, version2, /*dotAware=*/ true, caseIgnore);
  }

  /**
   * Walks the numbers that VersionToken yields for both strings; once one side runs out, a zero on
   * the other side is skipped and any other number decides, so sequences 1,2 and 1,2,0 are equal
   * while 1,2 is less than 1,2,1.
   */
  public static int compareNumericSegments(String v1, String v2) {
    final VersionToken token1 = new VersionToken(v1);
    final VersionToken token2 = new VersionToken(v2);
    while (token1.hasNumber || token2.hasNumber) {
      if (!token1.hasNumber) {
        // token1 has no more numbers.
        if (token2.number != 0) {
          // v1 < v2.
          return -1;
        }
      } else if (!token2.hasNumber) {
        if (token1.number != 0) {
          // v2 < v1.
          return 1;
        }
      } else {
        final int cmp = VersionUtils.compareLongs(token1.number, token2.number);
        if (cmp != 0) {
          return cmp;
        }
      }
      token1.advance();
      token2.advance();
    }

    return 0;
  }

  /**
   * Compares the dot-separated segments of both strings one after another:
   * a longer segment is greater, segments of the same length are compared
   * character by character.
   *
   * @param s1 String to compare.
   * @param s2 String to compare.
   * @return integer, as in {@link String#compareTo(String)} contract.
   */
  public static int compareNaturally(@NotNull String s1, @NotNull String s2) {
    // pos1 and pos2 stay equal throughout, because the method returns as soon as two segment ends
    // differ, which lets index i read both strings. For 1.10 against 1.9 the first segments tie,
    // then the second segments end at 4 and 3, so 1.10 is greater.
    int pos1 = 0;
    int pos2 = 0;
    while (pos1 < s1.length() || pos2 < s2.length()) {
      final int end1 = findSegmentEnd(s1, pos1);
      final int end2 = findSegmentEnd(s2, pos2);
      if (end1 != end2) {
        return compareInts(end1, end2); // Longer one wins!
      }
      for (int i = pos1; i < end1; ++i) {
        final int charOrdDelta = s1.charAt(i) - s2.charAt(i);
        if (charOrdDelta != 0) {
          // Returns the raw char difference, not just its sign.
          return charOrdDelta;
        }
      }
      pos1 = end1 + 1;
      pos2 = end2 + 1;
    }

    return 0;
  }

  private static int compareVersionCore(@NotNull String v1, @NotNull String v2, boolean dotAware, boolean caseIgnore) {
    // Scans both strings in step until a digit run or a character pair decides; ties found along
    // the way are kept and only consulted once the scan has produced no result.
    final int len1 = v1.length();
    final int len2 = v2.length();
    int caseIgnoreDelta = 0;
    int zeroDelta = 0;
    int result = 0;
    int pos1 = 0;
    int pos2 = 0;

    // Try to find where segments differ.
    while (pos1 < len1 && pos2 < len2) {
      final char ch1 = v1.charAt(pos1);
      final char ch2 = v2.charAt(pos2);
      final boolean d1 = isDigit(ch1);
      final boolean d2 = isDigit(ch2);
      if (d1 && d2) {
        // When both sides start a digit run, NumberRun supplies where each run ends, their
        // comparison and a zeroDiff; only the first nonzero zeroDiff is kept, negated, as a
        // tie-breaker.
        final NumberRun numberRun = new NumberRun(v1, v2, pos1, pos2);
        pos1 = numberRun.leftEnd;
        pos2 = numberRun.rightEnd;
        result = numberRun.result;
        if (result == 0) {
          if (zeroDelta == 0) {
            zeroDelta = -numberRun.zeroDiff;
            zeroDelta = applyDirection(zeroDelta, false);
          }
          continue;
        }
        // applyDirection with false leaves the value unchanged.
        result = applyDirection(result, false);
      } else {
        if (ch1 == ch2) {
          pos1 += 1;
          pos2 += 1;
          continue;
        }
        final int charResult = compareInts(ch1, ch2);
        if (dotAware) {
          // Characters differing only in case are remembered but don't stop the comparison.
          final int result2 = compareInts(Character.toLowerCase(ch1), Character.toLowerCase(ch2));
          if (result2 == 0) {
            // Only the first case-only difference counts: for xa against xA, 'a' (97) against 'A'
            // (65) gives 1, and since nothing is left on either side, that 1 becomes the result.
            if (caseIgnoreDelta == 0) {
              caseIgnoreDelta = charResult;
            }
            pos1 += 1;
            pos2 += 1;
            continue;
          }
          result = result2;
        } else {
          result = charResult;
        }
      }
      break;
    }
    // With no decision yet, the side with more unread characters is greater (ab against abcd gives
    // -1), then the case difference decides, then the digit-run tie-breaker.
    if (result == 0) {
      final int remaining1 = len1 - pos1;
      final int remaining2 = len2 - pos2;
      if (remaining1 != remaining2) {
        result = compareInts(remaining1, remaining2);
      } else if (caseIgnoreDelta != 0) {
        result = caseIgnoreDelta;
      } else if (zeroDelta != 0) {
        result = zeroDelta;
      }
    }

    return result;
  }

  /**
   * Accepts only ASCII 0 to 9, unlike Character.isDigit, so other Unicode digits are compared as
   * ordinary characters.
   */
  private static boolean isDigit(char ch) {
    return ch >= '0' && ch <= '9';
  }

  /**
   * Index of the next '.' at or after from, or the string length when no dot remains.
   */
  private static int findSegmentEnd(@NotNull String s, int from) {
    final int end = s.indexOf('.', from);
    if (end < 0) {
      return s.length();
    }
    return end;
  }
}
