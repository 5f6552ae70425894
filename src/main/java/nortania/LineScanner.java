/*
 * Splits a byte source into lines and reports each line's start and end byte position to a
 * subclass through onLine. A CharScanner decodes the bytes and is also fed each non-terminator
 * character. LF, CR LF and a lone CR each end a line, and end positions include the terminator.
 * The scan also stops when the subclass's onLine refuses a line or accept reports the length
 * limit.
 */
package nortania;

import java.io.IOException;

abstract class LineScanner {
  private static final RangedIntSetting MAX_LINE_LENGTH = new MaxLineLengthOption();
  private final ByteSourceFactory source;
  private final CharScanner reader;
  /**
   * Read from the setting when the scanner is constructed, so a changed setting only affects
   * scanners created afterwards.
   */
  private final int maxLength = MAX_LINE_LENGTH.getValue();

  /**
   * Receives a line as byte positions from start up to end, terminator included. Returning false
   * stops the scan, except for the last line at end of input, where the result is ignored.
   */
  protected abstract boolean onLine(long start, long end);

  protected LineScanner(ByteSourceFactory source, TextEncoding encoding) {
    this(source, encoding.createScanner());
  }

  protected LineScanner(ByteSourceFactory source, CharScanner reader) {
    this.source = source;
    this.reader = reader;
  }

  public void scan(long pos) {
    this.scanFrom(pos, false);
  }

  // a negative result encodes the position at which scanning was stopped early
  protected long scanFrom(long pos, boolean skipFirstByte) {
    try(ByteReader reader = source.openAt(pos)) {
      long lineStart = reader.getPosition();

      int b;
      while(true) {
        b = this.reader.scan(reader, skipFirstByte);
        if(skipFirstByte) {
          lineStart = reader.getPosition()-1L;
          skipFirstByte = false;
        }

        if(b < 0) {
          long lineEnd = reader.getPosition();
          this.onLine(lineStart, lineEnd);
          return lineEnd;
        }

        if(b == '\n') {
          long lineEnd = reader.getPosition();
          if(!this.onLine(lineStart, lineEnd)) {
            return -1-lineEnd;
          }

          lineStart = lineEnd;
          continue;
        } else if(b == '\r') {
          b = this.reader.scan(reader, false);
          if(b < 0) {
            long lineEnd = reader.getPosition();
            this.onLine(lineStart, lineEnd);
            return lineEnd;
          }

          if(b == '\n') {
            long lineEnd = reader.getPosition();
            if(!this.onLine(lineStart, lineEnd)) {
              return -1-lineEnd;
            }

            lineStart = lineEnd;
            continue;
          } else {
            // The reader is already past the character after the CR, so one is subtracted. For
            // one-byte characters, a CR at byte 9 followed by 'x' at 10 ends the line at 10.
            long lineEnd = reader.getPosition()-1;
            if(!this.onLine(lineStart, lineEnd)) {
              return -1-lineEnd;
            }

            lineStart = lineEnd;
          }
        }

        // Non-terminator characters go to accept; refusal stops the scan with the reader position
        // encoded as negative.
        if(!this.accept((char)b, this.reader)) {
          return -1-reader.getPosition();
        }
      }
    } catch (IOException e) {
      return 0;
    }
  }

  /**
   * Feeds the character to the scanner and continues while its count is under maxLength; with the
   * default of 50000, the scan stops once the count reaches 50000.
   */
  protected boolean accept(char ch, CharScanner scanner) {
    scanner.accept(ch);
    return scanner.getCount() < this.maxLength;
  }

  protected String getLineText() {
    return this.reader.getName();
  }
}
