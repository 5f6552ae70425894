/*
 * Holds one line's text, highlight ranges and line number for TextViewer.setLines; the highlight
 * list is copied when the object is built.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

public final class LineData {
  final String text;
  final List highlights;
  final int lineNumber;

  public LineData(String text, List highlights, int lineNumber) {
    this.text = text;
    this.highlights = new ArrayList(highlights);
    this.lineNumber = lineNumber;
  }

  @Override
  public String toString() {
    return this.text;
  }
}
