package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for line separators (\n, \r\n, \r) at the end of lines.
 */
public final class EolChecker {
  private EolChecker() {
  }

  public static boolean isEolChar(char ch) {
    return ch == '\n' || ch == '\r';
  }

  public static boolean isEol(char ch) {
    return isEolChar(ch);
  }

  /** Whether the non-empty range [start, end) consists of line separator characters only. */
  public static boolean isEol(@NotNull CharSequence text, int start, int end) {
    if (start >= end) {
      return false;
    }
    for (int i = start; i < end; i++) {
      if (!isEolChar(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /** Whether the range [start, end) contains a line separator character. */
  public static boolean hasContent(@NotNull String line, int start, int end) {
    for (int i = start; i < end; i++) {
      if (isEolChar(line.charAt(i))) {
        return true;
      }
    }
    return false;
  }

  public static boolean endsWithEol(@NotNull String line) {
    return !line.isEmpty() && isEolChar(line.charAt(line.length() - 1));
  }

  public static boolean hasLineDelimiter(@NotNull String line) {
    return endsWithEol(line);
  }

  /** The line separator ending the line: "\r\n", "\n", "\r" or "". */
  @NotNull
  public static String detectDelimiter(@NotNull String line) {
    if (line.endsWith("\r\n")) {
      return "\r\n";
    }
    if (line.endsWith("\n")) {
      return "\n";
    }
    if (line.endsWith("\r")) {
      return "\r";
    }
    return "";
  }

  /** The separator of the first line that has one, or {@code null} if no line ends with a separator. */
  @Nullable
  public static String detectSeparator(@NotNull TextLines lines) {
    for (int i = 0; i < lines.getLineCount(); i++) {
      final String delimiter = detectDelimiter(lines.getLine(i));
      if (!delimiter.isEmpty()) {
        return delimiter;
      }
    }
    return null;
  }

  public static int lengthWithoutLineSeparators(@NotNull String line) {
    return line.length() - detectDelimiter(line).length();
  }

  @NotNull
  public static String stripLineEnding(@NotNull String line) {
    return line.substring(0, lengthWithoutLineSeparators(line));
  }

  @NotNull
  public static String normalize(@NotNull String line) {
    return stripLineEnding(line);
  }
}
