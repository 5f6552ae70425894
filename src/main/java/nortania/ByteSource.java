/*
 * Reads bytes from a source of known size, using a seekable channel when the subclass supplies one
 * and otherwise a fresh input stream skipped forward to the requested offset. openAt wraps
 * whichever is available in a reader that starts at the offset. readAt does one bounded read into
 * a caller buffer and closes the channel or stream before returning.
 */
package nortania;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ByteSource implements ByteSourceFactory {
  public abstract long getSize();

  protected abstract InputStream openStream() throws IOException;

  /**
   * A null result means no channel support, and both openAt and readAt then fall back to
   * openStream.
   */
  @Nullable
  protected abstract SeekableByteChannel openChannel() throws IOException;

  protected ByteSource() {
  }

  @Override
  @NotNull
  public ByteReader openAt(long offset) throws IOException {
    SeekableByteChannel channel = this.openChannel();
    return (ByteReader)(channel != null ? new ChannelByteReader(channel, offset) : new StreamByteReader(this.openStream(), offset));
  }

  /**
   * Returns the number of bytes placed at the start of buffer, which can be less than its length.
   * The channel path makes a single read call, so it can come back short, or negative at end of
   * channel. The stream path keeps reading until the buffer is full or read reports nothing.
   */
  public int readAt(long offset, byte[] buffer) throws IOException {
    SeekableByteChannel channel = this.openChannel();
    if (channel != null) {
      try {
        channel.position(offset);
        return channel.read(ByteBuffer.wrap(buffer));
      } finally {
        channel.close();
      }
    } else {
      try (InputStream inputStream = this.openStream()) {
        skipTo(offset, inputStream);
        int total = 0;

        do {
          int len = inputStream.read(buffer, total, buffer.length - total);
          if (len <= 0) {
            return total;
          }
          total += len;
        } while(total != buffer.length);

        return total;
      }
    }
  }

  /**
   * skip may return 0 without being at the end, so one byte is read to tell a stall from end of
   * input. That byte counts as skipped; for example, offset 3 with skip always returning 0 reads
   * three single bytes.
   */
  private static void skipTo(long offset, InputStream inputStream) throws IOException {
    long remaining = offset;
    while (remaining > 0) {
      long skipped = inputStream.skip(remaining);
      if (skipped <= 0) {
        if (inputStream.read() < 0) {
          throw new EOFException();
        }
        skipped = 1;
      }
      remaining -= skipped;
    }
  }
}
