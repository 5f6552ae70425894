/*
 * Serves byte ranges of one RandomAccessFile as streams. A single FileSlice is reused per source,
 * so every openStream call after the first repositions that same slice, including any stream
 * obtained earlier.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {
    private final RandomAccessFile file;

    /**
     * Starts as null and is created on the first openStream. From then on it is only reset.
     */
    private FileSlice currentStream;

    public FileDataSource(final RandomAccessFile file) {
        this.file = file;
    }

    @Override
    public long length() throws IOException {
        return file.length();
    }

    @Override
    public InputStream openStream(long start, long length) {
        if (this.currentStream != null) {
            this.currentStream.reset(start, (int) length);
        } else {
            this.currentStream = new FileSlice(this.file, start, (int) length);
        }
        return this.currentStream;
    }
}
