/*
 * Writes a side-by-side comparison of two texts to a file as an HTML table, one row for each line
 * pair reported through the DiffOutput callbacks. The constructor opens the file and writes the
 * head, the inline styles and a title row. Each callback then adds a row of four cells (left
 * number, left text, right number, right text), with a CSS class chosen by the kind of change. The
 * first IOException is kept and later writes are skipped. `close` must be called last to end the
 * table and body, flush and close the stream, and rethrow that error.
 */
package nortania;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HtmlDiffWriter implements DiffOutput {
  private static final String newline = SystemProperties.lineSeparator;
  private final OutputStreamWriter writer;
  private final int tabWidth;
  private final String leftText;
  private final String rightText;
  private final DiffColorScheme colors;
  /**
   * First IOException seen, from opening or writing; once set, `write` does nothing, so the output
   * stops where the failure happened.
   */
  private IOException writeError;
  /**
   * -1 means no wrapping; otherwise the cell text is split into pieces of this many characters.
   */
  private int wrapWidth;

  public HtmlDiffWriter(@NotNull Path file, @NotNull String leftText, @NotNull String rightText, @NotNull DiffColorScheme colors, int tabWidth) {
    this.wrapWidth = -1;
    this.leftText = leftText;
    this.rightText = rightText;
    this.colors = colors;
    OutputStreamWriter subWriter = null;

    try {
      // Written as ISO-8859-1 to match the charset declared in the meta tag of the header.
      subWriter = new OutputStreamWriter(Files.newOutputStream(file), StandardCharsets.ISO_8859_1);
    } catch (IOException e) {
      this.writeError = e;
    }

    this.writer = subWriter;
    // Clamped to at least 1 so the modulo in `expandTabs` never divides by zero; 0 or a negative
    // width becomes 1.
    this.tabWidth = Math.max(tabWidth, 1);
    // The header is written here, so rows can be added as soon as the object exists.
    this.writeHeader();
  }

  @Override
  public void removed(@NotNull String line, int leftLineNumber) {
    // A removed line fills only the left side; the right side gets an unnumbered blank cell styled
    // as empty.
    this.writeRow(line, (String)null, leftLineNumber, -1, "removed", "empty");
  }

  @Override
  public void added(@NotNull String line, int rightLineNumber) {
    this.writeRow((String)null, line, -1, rightLineNumber, "empty", "added");
  }

  @Override
  public void unchanged(@Nullable String leftLine, @Nullable String rightLine, int leftLineNumber, int rightLineNumber) {
    // Either line may be null, which gives a blank cell with no number on that side.
    this.writeRow(leftLine, rightLine, leftLineNumber, rightLineNumber, "equal", "equal");
  }

  @Override
  public void changed(@Nullable String leftLine, @Nullable String rightLine, int leftLineNumber, int rightLineNumber) {
    this.writeRow(leftLine, rightLine, leftLineNumber, rightLineNumber, "changed", "changed");
  }

  public void setWrapWidth(int width) {
    // Only -1 (no wrap) or widths above 10 are accepted.
    Check.assertTrue(width == -1 || width > 10);
    this.wrapWidth = width;
  }

  public void close() throws IOException {
    // The closing tags are attempted even after a failure; `write` silently drops them once an
    // error is stored.
    this.writeLine("  </table>");
    this.writeLine("</body>");
    if(this.writer != null) {
      this.writer.flush();
      this.writer.close();
    }

    // Rethrown only after the stream is flushed and closed, so a write error reaches the caller at
    // the end.
    if(this.writeError != null) {
      throw this.writeError;
    }
  }

  private void writeHeader() {
    this.writeLine("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
    this.writeLine("<html>");
    this.writeLine("<head>");
    this.writeLine("  <meta content=\"text/html; charset=ISO-8859-1\" http-equiv=\"content-type\">");
    this.writeLine("  <title>File Compare</title>");
    this.writeLine("  <style type=\"text/css\">");
    this.writeLine("  #page {");
    this.writeLine("    font-family: sans-serif;");
    this.writeLine("  }");
    this.writeLine("  table {");
    this.writeLine("    border-collapse: collapse;");
    this.writeLine("  }");
    this.writeLine("  td {");
    this.writeLine("    white-space: nowrap;");
    this.writeLine("    font-family: monospace;");
    this.writeLine("    font-size: x-small;");
    this.writeLine("    vertical-align: top;");
    this.writeLine("    color: " + HtmlUtil.toHtmlColor(this.colors.getForeground()) + ";");
    this.writeLine("  }");
    this.writeLine("  td.fileName {");
    this.writeLine("    background: " + HtmlUtil.toHtmlColor(this.colors.getGreyedBackground()) + ";");
    this.writeLine("    font-family: sans-serif;");
    this.writeLine("    font-size: small;");
    this.writeLine("  }");
    this.writeLine("  td.lineNumber {");
    this.writeLine("    text-align: right;");
    this.writeLine("    color: " + HtmlUtil.toHtmlColor(this.colors.lineNumberColor()) + ";");
    this.writeLine("    background: " + HtmlUtil.toHtmlColor(this.colors.getMarkerBarBackground()) + ";");
    this.writeLine("  }");
    this.writeLine("  td.added {");
    this.writeLine("    background: " + HtmlUtil.toHtmlColor(this.colors.addedColor(false)) + ";");
    this.writeLine("  }");
    this.writeLine("  td.removed {");
    this.writeLine("    background: " + HtmlUtil.toHtmlColor(this.colors.removedColor(false)) + ";");
    this.writeLine("  }");
    this.writeLine("  td.changed {");
    this.writeLine("    background: " + HtmlUtil.toHtmlColor(this.colors.changedColor(false)) + ";");
    this.writeLine("  }");
    this.writeLine("  td.equal {");
    this.writeLine("    background: " + HtmlUtil.toHtmlColor(this.colors.getDefaultBackground()) + ";");
    this.writeLine("  }");
    this.writeLine("  td.empty {");
    this.writeLine("    background: " + HtmlUtil.toHtmlColor(this.colors.getGreyedBackground()) + ";");
    this.writeLine("  }");
    this.writeLine("  </style>");
    this.writeLine("  <link rel=\"stylesheet\" href=\"style.css\" type=\"text/css\">");
    this.writeLine("</head>");
    this.writeLine("<body>");
    this.writeLine("  <table>");
    this.writeLine("    <tr>");
    this.writeLine("      <td colspan=\"2\" class=\"filename\">" + HtmlUtil.escapeHtml(this.leftText, true) + "</td>");
    this.writeLine("      <td colspan=\"2\" class=\"filename\">" + HtmlUtil.escapeHtml(this.rightText, true) + "</td>");
    this.writeLine("    </tr>");
  }

  private void writeLine(String text) {
    this.write(text);
    this.write(newline);
  }

  private void write(String text) {
    // The writer is null only when opening failed, and then an error is already stored, so this
    // guard also keeps a null writer from being used.
    if(this.writeError == null) {
      try {
        this.writer.write(text);
      } catch (IOException e) {
        this.writeError = e;
      }

    }
  }

  private void writeLineNumber(int lineNumber) {
    this.write("<td class=\"lineNumber\">");
    // Zero or negative numbers, such as the -1 used for a missing side, leave the cell empty.
    if(lineNumber > 0) {
      this.write(String.valueOf(lineNumber));
    }

    this.write("</td>");
  }

  private void writeCell(String text, String classes) {
    this.write("<td class=\"");
    this.write(classes);
    this.write("\">");
    if(this.wrapWidth < 0) {
      this.write(HtmlUtil.escapeHtml(text, true));
    } else {
      int start = 0;

      // The text is cut every `wrapWidth` characters, with `<br>` between the pieces. With width
      // 20 and 45 characters, this gives 0–20, 20–40 and then the tail 40–45. Each piece is
      // escaped on its own, so the cut counts raw characters and never splits an entity.
      for(int stop = start + this.wrapWidth; stop < text.length(); stop = start + this.wrapWidth) {
        this.write(HtmlUtil.escapeHtml(text.substring(start, stop), true));
        this.write("<br>");
        start = stop;
      }

      this.write(HtmlUtil.escapeHtml(text.substring(start), true));
    }

    this.write("</td>");
  }

  private void writeRow(@Nullable String leftText, @Nullable String rightText, int leftLineNumber, int rightLineNumber, String leftClasses, String rightClasses) {
    this.writeLine("      <tr>");
    String output;
    if(leftText != null) {
      // Tabs are expanded before wrapping, so the wrap width counts columns as displayed.
      output = this.expandTabs(leftText);
      this.writeLineNumber(leftLineNumber);
      this.writeCell(output, leftClasses);
    } else {
      this.writeLineNumber(-1);
      this.writeCell("", leftClasses);
    }

    if(rightText != null) {
      output = this.expandTabs(rightText);
      this.writeLineNumber(rightLineNumber);
      this.writeCell(output, rightClasses);
    } else {
      this.writeLineNumber(-1);
      this.writeCell("", rightClasses);
    }

    // The cells are written without line breaks, so this ends their line before the closing tag.
    this.writeLine("");
    this.writeLine("      </tr>");
  }

  private String expandTabs(String text) {
    // With no tab present, the same string is returned without copying.
    if(!TextUtil.containsChar(text, '\t')) {
      return text;
    } else {
      // The capacity is only an estimate, sized for the worst case where every character is a tab.
      StringBuilder th = new StringBuilder(text.length() * this.tabWidth);

      for(int i = 0; i < text.length(); ++i) {
        char ch = text.charAt(i);
        if(ch != '\t') {
          th.append(ch);
        } else {
          // The output length so far is the current column, and the tab pads to the next multiple
          // of `tabWidth`. With width 4, "ab\t" is at column 2 and gets 2 spaces, reaching column
          // 4. A tab at column 4 gets a full 4.
          int spaces = this.tabWidth - th.length() % this.tabWidth;

          while(spaces-- > 0) {
            th.append(' ');
          }
        }
      }

      return th.toString();
    }
  }
}
