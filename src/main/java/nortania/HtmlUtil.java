package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers for writing HTML: CSS color values and escaped text.
 */
public final class HtmlUtil {

  private HtmlUtil() {
  }

  /**
   * @return the color as CSS hex value, e.g. {@code #ff8000}
   */
  @NotNull
  public static String toHtmlColor(@NotNull Color color) {
    return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
  }

  /**
   * Escapes the HTML special characters of the text.
   *
   * @param keepSpaces whether spaces are written as non-breaking spaces, so that runs of them are not collapsed
   */
  @NotNull
  public static String escapeHtml(@NotNull String text, boolean keepSpaces) {
    StringBuilder result = new StringBuilder(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&':
          result.append("&amp;");
          break;
        case '<':
          result.append("&lt;");
          break;
        case '>':
          result.append("&gt;");
          break;
        case '"':
          result.append("&quot;");
          break;
        case ' ':
          result.append(keepSpaces ? "&nbsp;" : " ");
          break;
        default:
          result.append(c);
      }
    }
    return result.toString();
  }
}
