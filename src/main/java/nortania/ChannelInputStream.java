/*
 * Wraps a readable byte channel as a blocking InputStream that returns one byte per call through a
 * reused one-byte buffer, polling again whenever the channel yields nothing.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

class ChannelInputStream extends InputStream {
  final ReadableByteChannel channel;
  private final ByteBuffer buffer = ByteBuffer.allocate(1);

  ChannelInputStream(ReadableByteChannel channel) {
    this.channel = channel;
  }

  @Override
  public int read() throws IOException {
    do {
      int count = this.channel.read(this.buffer);
      // A negative count means the channel reached end of stream.
      if (count < 0) {
        return -1;
      }

      if (count != 0) {
        this.buffer.flip();
        Check.assertTrue(this.buffer.hasRemaining());
        byte b = this.buffer.get();
        this.buffer.clear();
        // Masking returns 0xFF as 255, so data bytes never collide with the -1 end marker.
        return b & 0xFF;
      }

      // A zero count means no data yet; wait briefly and retry instead of returning.
      ThreadUtil.sleepSeconds(0.05D);
    } while(true);
  }
}
