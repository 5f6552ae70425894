/*
 * Reads single bytes through a 64 KiB buffer after skipping to a start offset, and counts the
 * absolute position of the next byte.
 */
package nortania;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** {@link ByteReader} over an input stream, starting at the given offset. */
final class StreamByteReader implements ByteReader {
  private final InputStream stream;
  private long position;

  StreamByteReader(InputStream stream, long offset) throws IOException {
    this.stream = new BufferedInputStream(stream, 65536);
    long remaining = offset;
    while (remaining > 0) {
      final long skipped = this.stream.skip(remaining);
      // skip may return zero before the end, so one byte is read to tell a stall from the end of
      // the stream; reaching the end closes the stream before throwing.
      if (skipped <= 0) {
        if (this.stream.read() < 0) {
          this.stream.close();
          throw new EOFException("offset " + offset + " is beyond the end of the stream");
        }
        remaining--;
      } else {
        remaining -= skipped;
      }
    }
    this.position = offset;
  }

  @Override
  public long getPosition() {
    return position;
  }

  @Override
  public int read() throws IOException {
    final int b = stream.read();
    // The position advances only for a byte actually read, not when the end of the stream is
    // reached.
    if (b >= 0) {
      position++;
    }
    return b;
  }

  @Override
  public void close() throws IOException {
    stream.close();
  }
}
