/*
 * Tracks the line count and column while scanning a text forward. CR, LF and CRLF each count as
 * one line break.
 */
package nortania;

class LineMapper {
  private final String text;

  private int lastIndex;
  private boolean lastCr;
  private boolean lastLf;

  /**
   * previousLineLength includes the break characters. In "a\r\nb" it becomes 3 when 'b' is
   * reached.
   */
  int lineCount;
  int column;
  int previousLineLength;
  boolean atEnd;
  boolean lineBreak;

  public LineMapper(String text) {
    lastIndex = -1;
    previousLineLength = -1;
    column = -1;
    this.text = text;
  }

  // Updates line and column tracking for all characters up to the given index.
  public void advanceTo(int index) {
    // Resumes after the last index handled, so each call scans only new characters.
    int i = lastIndex;
    while(++i <= index) {
      lineBreak = lastLf || lastCr && (i >= text.length() || text.charAt(i) != '\n');
      if(lineBreak) {
        previousLineLength = column + 1;
        ++lineCount;
        column = 0;
      } else {
        ++column;
      }

      // Going past the text sets atEnd and stops the scan, after any pending break has been
      // counted.
      if(i >= text.length()) {
        atEnd = true;
        break;
      }

      lastCr = text.charAt(i) == '\r';
      lastLf = text.charAt(i) == '\n';
    }

    lastIndex = index;
  }
}
