/*
 * Wraps one side's lines together with the options applied to it (trailing end of line, ignore
 * case, ignore empty) and its line ending type. The constructor normalises the list so that its
 * last element has no line ending, then converts it to TextLines.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import com.miratra.io.LineEndingType;
import org.jetbrains.annotations.NotNull;

public final class ContentLines {
  final TextLines lines;
  final boolean endsWithEol;
  private final boolean ignoreCase;
  private final boolean ignoreEmpty;
  final LineEndingType encoding;

  public ContentLines(List lines, boolean endsWithEol, boolean ignoreCase, boolean ignoreEmpty, @NotNull LineEndingType encoding) {
    super();
    this.ignoreEmpty = ignoreEmpty;
    this.encoding = encoding;
    // make sure the last line is one without a line ending
    if (lines.isEmpty() || LineEndingType.hasLineEnding((String)lines.get(lines.size() - 1))) {
      lines = new ArrayList(lines);
      lines.add("");
    }

    this.lines = TextLines.fromList(lines);
    this.endsWithEol = endsWithEol;
    this.ignoreCase = ignoreCase;
  }

  public @NotNull TextLines getLines() {
    return this.lines;
  }

  public boolean isEndsWithEol() {
    return this.endsWithEol;
  }

  public boolean isIgnoreCase() {
    return this.ignoreCase;
  }

  public boolean isIgnoreEmpty() {
    return this.ignoreEmpty;
  }

  /**
   * True only when none of the three flags is set; the line ending type plays no part.
   */
  public boolean isPlainText() {
    return !this.endsWithEol && !this.ignoreCase && !this.ignoreEmpty;
  }
}
