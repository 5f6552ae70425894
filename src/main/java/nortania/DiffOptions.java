/*
 * Normalizes text according to four flags (collapse spaces, trim spaces, ignore case, ignore the
 * line ending at the end) so that lines can be hashed and compared as if they were equal. The hash
 * and range-comparison methods cut out the requested range and run it through normalize only when
 * at least one flag is set. Otherwise they work directly on the original string offsets.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class DiffOptions {
  private final boolean collapseSpaces;
  private final boolean trimSpaces;
  private final boolean ignoreCase;
  private final boolean ignoreEolAtEnd;

  public DiffOptions(boolean collapseSpaces, boolean trimSpaces, boolean ignoreCase, boolean ignoreEolAtEnd) {
    this.collapseSpaces = collapseSpaces;
    this.trimSpaces = trimSpaces;
    this.ignoreCase = ignoreCase;
    this.ignoreEolAtEnd = ignoreEolAtEnd;
  }

  /**
   * Order matters: whitespace is handled before case folding, and the end-of-line rewrite comes
   * last. That way a CR produced by the earlier steps' output is still found at the end.
   */
  public String normalize(String text) {
    if (collapseSpaces || trimSpaces) {
      // the line separator stays at the end: blanks before it are trailing whitespace
      text = collapseWhitespace(EolChecker.stripLineEnding(text), collapseSpaces, trimSpaces) + EolChecker.detectDelimiter(text);
    }
    if (ignoreCase) {
      text = text.toLowerCase();
    }
    if (ignoreEolAtEnd) {
      // Walks back over a trailing run of CR and LF, each allowed at most once. If a CR was seen,
      // the whole run becomes a single LF. For example, "ab\r\n" and "ab\r" both become "ab\n",
      // while "ab\n" is left as it is.
      int i = text.length();
      boolean seenCR = false;
      boolean seenLF = false;
      while (i > 0) {
        char c = text.charAt(i - 1);
        if (c == '\r') {
          Check.assertTrue(!seenCR);
          seenCR = true;
          i--;
          continue;
        }
        if (c == '\n') {
          Check.assertTrue(!seenLF);
          seenLF = true;
          i--;
          continue;
        }
        break;
      }
      if (seenCR) {
        text = text.substring(0, i) + '\n';
      }
    }
    return text;
  }

  public int hashRange(String text, int start, int end) {
    if (collapseSpaces || trimSpaces || ignoreCase || ignoreEolAtEnd) {
      text = text.substring(start, end);
      text = normalize(text);
      start = 0;
      end = text.length();
    }
    // Uses a polynomial hash with base 31 over the chars. For example, "ab" gives 31*97+98 = 3105.
    // Equal normalized ranges therefore hash equally.
    int result = 0;
    for (int i = start; i < end; i++) {
      result = 31 * result + text.charAt(i);
    }
    return result;
  }

  public boolean rangeEquals(String a, int start1, int end1, String b, int start2, int end2) {
    if (collapseSpaces || trimSpaces || ignoreCase || ignoreEolAtEnd) {
      a = a.substring(start1, end1);
      a = normalize(a);
      b = b.substring(start2, end2);
      b = normalize(b);
      start1 = 0;
      end1 = a.length();
      start2 = 0;
      end2 = b.length();
    }
    // A length mismatch returns false before any chars are compared.
    int i = end1 - start1;
    if (i != end2 - start2) {
      return false;
    }
    else {
      for (int j = 0; j < i; j++) {
        if (a.charAt(start1 + j) != b.charAt(start2 + j)) {
          return false;
        }
      }
      return true;
    }
  }

  public boolean equalsNormalized(String text1, String text2) {
    return normalize(text1).equals(normalize(text2));
  }

  @NotNull
  private static String collapseWhitespace(@NotNull String text, boolean collapse, boolean trim) {
    int n = text.length();
    StringBuilder sb = new StringBuilder(n);
    boolean unprocessedSpace = false;
    int firstNonSpace = -1;
    int lastNonSpace = -1;
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      boolean currentCharSpace = isSpaceNotNewline(c);
      if (!currentCharSpace) {
        if (firstNonSpace == -1) firstNonSpace = i;
        lastNonSpace = i;
      }
      if (currentCharSpace && collapse) {
        unprocessedSpace = true;
      }
      else {
        if (unprocessedSpace) {
          // An empty builder means the pending run is leading whitespace, which trimming omits.
          if (!trim || sb.length() > 0) {
            sb.append(' ');
          }
          unprocessedSpace = false;
        }
        sb.append(c);
      }
    }
    if (unprocessedSpace && !trim) {
      sb.append(' ');
    }
    String result = sb.toString();
    // Without collapse, every char was copied, so offsets from the input still index the result.
    // Text that is all blanks yields "".
    if (trim && !collapse) {
      result = firstNonSpace >= 0 ? result.substring(firstNonSpace, lastNonSpace + 1) : "";
    }
    return result;
  }

  private static boolean isSpaceNotNewline(char c) {
    return c != '\r' && c != '\n' && Character.isWhitespace(c);
  }
}
