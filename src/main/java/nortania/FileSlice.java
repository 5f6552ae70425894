/*
 * Exposes a window of a shared RandomAccessFile as an InputStream, starting at a file offset and
 * limited to a byte count; each read seeks to the window's offset, reads, then restores the file
 * pointer.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

final class FileSlice extends InputStream {
    private final RandomAccessFile file;
    private long position;
    private int remaining;

    public FileSlice(final RandomAccessFile file, final long position, final int remaining) {
        this.file = file;
        this.remaining = remaining;
        this.position = position;
    }

    @Override
    public int read() throws IOException {
        byte[] buf = new byte[]{-1};
        // A result of zero or less is reported as end of stream.
        if (read(buf, 0, 1) <= 0) return -1;
        return buf[0] & 0xFF;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (remaining <= 0) return -1;

        // For example, file length 100, position 90, remaining 20, len 50 gives len 10.
        len = Math.min(len, Math.min((int) (file.length() - position), remaining));
        remaining -= len;

        final long oldPosition = this.file.getFilePointer();
        this.file.seek(this.position);
        final int read = this.file.read(buf, off, len);
        // Restoring the old pointer leaves other users of the same file at their position.
        this.file.seek(oldPosition);
        this.position += len;

        return read;
    }

    public void reset(long start, int length) {
        this.position = start;
        this.remaining = length;
    }
}
