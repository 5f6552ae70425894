/*
 * Buffered byte-at-a-time reader over a seekable channel that tracks its absolute position. The
 * constructor seeks the channel to the start position, and reads then fill the buffer in chunks of
 * up to 65536 bytes. After close the buffer is dropped, so later reads throw IOException.
 */
package nortania;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

final class ChannelByteReader implements ByteReader {
  private final SeekableByteChannel channel;
  private long position;
  private byte[] buffer = new byte[65536];
  private int bufferIndex;
  private int bufferLength;

  ChannelByteReader(SeekableByteChannel channel, long position) throws IOException {
    this.channel = channel;
    this.position = position;
    channel.position(position);
  }

  @Override
  public long getPosition() {
    return position;
  }

  @Override
  public int read() throws IOException {
    if(buffer==null)
      throw new IOException();
    if(bufferIndex==bufferLength) {
      // A read of -1 at end of stream becomes length 0, so the check below returns -1 without
      // moving the position.
      bufferLength = Math.max(0, channel.read(ByteBuffer.wrap(buffer)));
      bufferIndex = 0;
      if(bufferIndex==bufferLength)
        return -1;
    }
    // Position counts bytes handed out rather than bytes pulled from the channel, so it stays
    // exact while the buffer still holds unread data.
    position++;
    return buffer[bufferIndex++]&0xFF;
  }

  @Override
  public void close() throws IOException {
    buffer = null;
    channel.close();
  }
}
