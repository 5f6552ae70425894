/*
 * Splits a byte stream into Lines at LF, CR or CRLF breaks, gathering each line's bytes in a
 * buffer that grows as needed. The break stays in the line unless a delimiter was given, in which
 * case the delimiter takes its place. Each Line records its start offset in the raw input, counted
 * including the original break bytes.
 */
package nortania;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

final class LineSplitter {
  private final byte[] delimiter;
  /**
   * This buffer is shared across lines and is overwritten from index 0 for each new line.
   * appendByte doubles it when it fills up.
   */
  private byte[] buffer;

  public LineSplitter(final byte[] delimiter) {
    this(8192, delimiter);
  }

  public LineSplitter(int capacity, final byte[] delimiter) {
    this.delimiter = delimiter;
    this.buffer = new byte[capacity];
  }

  public void split(InputStream inputStream, final LineList lines) throws IOException {
    // Closing the BufferedInputStream also closes the caller's stream.
    try (final BufferedInputStream input = new BufferedInputStream(inputStream)) {

      // Holds a byte read after a CR that turned out not to be LF. That byte then starts the next
      // line instead of being lost.
      int lookAhead = -1;
      int read;
      int offset = 0;
      int length = 0;
      do {
        read = lookAhead != -1 ? lookAhead : input.read();
        lookAhead = -1;

        // End of stream (-1) adds no byte but still reaches case -1, so a last line without a
        // break is still emitted.
        if (read != -1) {
          appendByte(length, (byte) (read & 0xFF));
          length++;
        }

        // Only CR, LF and end of stream finish a line. Any other byte simply accumulates.
        switch (read) {
          case 0x0D:
            // read \r followed by \n as one line
            lookAhead = input.read();
            // Example: for "a\rb", 'b' is read as lookahead, "a\r" becomes a line, and 'b' opens
            // the next one.
            if (lookAhead == 0x0A) {
              appendByte(length, (byte) (lookAhead & 0xFF));
              length++;
              lookAhead = -1;
            }
            // fall-through
          case 0x0A:
          case -1:
            // length is 0 only at end of stream right after a break, or on empty input. So no
            // empty trailing line is added, and empty input yields no lines.
            if (length > 0) {
              byte[] lineContent;
              if (this.delimiter == null) {
                lineContent = new byte[length];
                System.arraycopy(this.buffer, 0, lineContent, 0, length);
              } else {
                int contentLength = length;
                // Measures the trailing break: 2 for CRLF, 1 for a lone CR or LF, and 0 when the
                // stream ended without a break. For example, "ab\r\n" has length 4 and overflow 2,
                // so the content is 2 bytes.
                int contentOverflow = (contentLength >= 2 && this.buffer[ contentLength - 2 ] == 0x0D
                    && this.buffer[ contentLength - 1 ] == 0x0A)
                    ? 2
                    : contentLength >= 1
                        && ( this.buffer[ contentLength - 1 ] == 0x0D || this.buffer[ contentLength - 1 ] == 0x0A )
                            ? 1
                            : 0;

                contentLength -= contentOverflow;
                // When true, the line ended with a break and gets the delimiter appended. A final
                // unterminated line gets nothing.
                boolean newLineAtEnd = length != contentLength;
                lineContent = new byte[ contentLength + (newLineAtEnd ? this.delimiter.length : 0) ];
                System.arraycopy(this.buffer, 0, lineContent, 0, contentLength);
                if( newLineAtEnd ) {
                  // replace the line break at the end with the given delimiter
                  System.arraycopy(this.delimiter, 0, lineContent, contentLength, this.delimiter.length);
                }
              }

              lines.addLine(new Line(offset, lineContent));
            }
            // offset advances by the raw length including the original break. For "ab\r\ncd" the
            // lines start at 0 and 4 whatever the delimiter's size.
            offset += length;
            length = 0;
            break;
        }
      } while (read != -1);
    }
  }

  private void appendByte(final int index, final byte b) {
    // Doubles the buffer, for example from 8192 to 16384 when index 8192 is written. Since index
    // only ever grows by one, a single doubling is always enough.
    if (index >= this.buffer.length) {
      byte[] oldBuffer = this.buffer;
      this.buffer = new byte[oldBuffer.length * 2];
      System.arraycopy(oldBuffer, 0, this.buffer, 0, oldBuffer.length);
    }
    this.buffer[ index ] = b;
  }

}
