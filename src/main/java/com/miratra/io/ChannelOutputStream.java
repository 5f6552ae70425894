/*
 * Adapts a WritableByteChannel to an OutputStream by passing bytes through a fixed 8192-byte
 * ByteBuffer. Writes loop until the channel has accepted everything, so non-blocking channels are
 * supported.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import org.jetbrains.annotations.NotNull;

import nortania.Check;
import nortania.ThreadUtil;

public class ChannelOutputStream extends OutputStream {
    /**
     * This one-byte scratch array is shared by every call to write(int).
     */
    private final byte[] buf = new byte[1];
    private final ByteBuffer buffer;
    private final WritableByteChannel channel;

    public ChannelOutputStream(@NotNull WritableByteChannel channel) {
        this(channel, 8192);
    }

    private ChannelOutputStream(@NotNull WritableByteChannel channel, int bufferSize) {
        Check.assertTrue(bufferSize > 0);
        this.channel = channel;
        this.buffer = ByteBuffer.allocate(bufferSize);
    }

    @Override
    public void write(int i) throws IOException {
        buf[0] = (byte) i;
        write(buf);
    }

    @Override
    public void write(@NotNull byte[] bytes, int offset, int length) throws IOException {
        // Copies the data in chunks of at most the buffer capacity; 20000 bytes, for example, go
        // as 8192, 8192 and 3616. The buffer is empty at the start of each chunk because clear
        // runs after each chunk is drained.
        while (length > 0) {
            final int count = Math.min(length, buffer.capacity());
            buffer.put(bytes, offset, count);
            offset += count;
            length -= count;

            buffer.flip();
            if (buffer.hasRemaining()) {
                do {
                    // A non-blocking channel may accept only part of the buffer, so the loop
                    // repeats and sleeps 5 ms between attempts until the buffer is empty.
                    channel.write(buffer);
                    if (buffer.hasRemaining()) {
                        // Nonblocking channel, wait for space in buffer
                        ThreadUtil.sleepMillis(5L);
                    }
                } while (buffer.hasRemaining());
            }
            buffer.clear();
        }
    }

    @Override
    public void close() {
        // ignore
    }
}
