package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps text at whitespace into lines: a line is broken preferably at the last whitespace between the minimum and
 * the preferred width, else at the first one up to the maximum width, else hard at the maximum width.
 */
public final class TextWrapper {
  private final int minWidth;
  private final int preferredWidth;
  private final int maxWidth;

  public TextWrapper(int minWidth, int preferredWidth, int maxWidth) {
    this.minWidth = minWidth;
    this.preferredWidth = preferredWidth;
    this.maxWidth = maxWidth;
  }

  /**
   * Wraps each line of {@code text} to at most {@code width} characters.
   */
  @NotNull
  public static String wrap(@NotNull String text, int width) {
    return new TextWrapper(1, width, width).wrap(text);
  }

  @NotNull
  public String wrap(@NotNull String text) {
    final StringBuilder result = new StringBuilder();
    final String[] lines = text.split("\n", -1);
    for (int i = 0; i < lines.length; i++) {
      if (i > 0) {
        result.append('\n');
      }
      wrapLine(lines[i], result);
    }
    return result.toString();
  }

  private void wrapLine(@NotNull String line, @NotNull StringBuilder result) {
    String rest = line;
    while (rest.length() > maxWidth) {
      final int breakAt = findBreak(rest);
      result.append(rest, 0, breakAt).append('\n');
      int next = breakAt;
      while (next < rest.length() && Character.isWhitespace(rest.charAt(next))) {
        next++;
      }
      rest = rest.substring(next);
    }
    result.append(rest);
  }

  private int findBreak(@NotNull String line) {
    for (int i = Math.min(preferredWidth, line.length() - 1); i >= minWidth; i--) {
      if (Character.isWhitespace(line.charAt(i))) {
        return i;
      }
    }
    for (int i = preferredWidth + 1; i <= maxWidth; i++) {
      if (Character.isWhitespace(line.charAt(i))) {
        return i;
      }
    }
    for (int i = Math.min(minWidth, line.length()) - 1; i > 0; i--) {
      if (Character.isWhitespace(line.charAt(i))) {
        return i;
      }
    }
    return maxWidth;
  }
}
