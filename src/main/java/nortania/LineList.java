/*
 * An ordered list of Lines, filled by readLines as a LineSplitter passes each line to addLine in
 * stream order. getLine and lineCount then give indexed access, starting at 0, which
 * FileComparison uses as its sequence.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class LineList {

  /**
   * A null delimiter keeps each line's original break bytes. A non-null delimiter replaces a
   * trailing CR, LF or CRLF with its own bytes.
   */
  public static LineList readLines( final InputStream inputStream,
      final byte []delimiter ) throws IOException
  {
    LineList lines = new LineList();
    LineSplitter readInTransaction = new LineSplitter(delimiter);
    readInTransaction.split(inputStream, lines);
    return lines;
  }

  private final List<Line> lines;

  public LineList() {
    this.lines = new ArrayList<Line>();
  }

  public void addLine( final Line line ) {
    this.lines.add(line);
  }

  public int lineCount() {
    return this.lines.size();
  }

  public int hashAt(final int index ) {
    // No hash is kept; 0 stands for an unknown hash.
    return 0;
  }

  public Line getLine( final int index ) {
    return this.lines.get( index );
  }

  public void clear() {
  }

}
