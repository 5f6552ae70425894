/*
 * A tab-expanded line for TextViewer that also stores its line number and its highlight ranges.
 * The constructor converts each range from character indices to expanded columns once, and
 * getRanges exposes the result read-only for painting.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class RenderedLine extends TabbedLine {
  private final List ranges;
  final int lineNumber;

  public RenderedLine(String text, int tabSize, List ranges, int lineNumber) {
    super(text, tabSize);
    this.ranges = new ArrayList(ranges.size());
    this.lineNumber = lineNumber;
    Iterator iterator = ranges.iterator();

    // Converts character ranges into columns of the tab-expanded text.
    while(iterator.hasNext()) {
      TextRange2 range = (TextRange2) iterator.next();
      this.ranges.add(new TextRange2(this.columnOf(range.start), this.columnOf(range.end)));
    }

  }

  public List getRanges() {
    return Collections.unmodifiableList(this.ranges);
  }
}
