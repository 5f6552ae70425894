/*
 * Wraps a stream and keeps a running total of the bytes consumed through read and skip.
 */
package com.miratra.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream extends FilterInputStream {
    private long count;

    public CountingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        final int i = super.read();
        // The -1 returned at end of stream is not counted.
        if (i != -1) {
            count++;
        }
        return i;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        final int n = super.read(b, off, len);
        if (n != -1) {
            count += n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        // Adds the number of bytes actually skipped, which may be fewer than requested.
        final long s = super.skip(n);
        count += s;
        return s;
    }

    /**
     * mark and reset do not adjust the total, so bytes read again after a reset are counted again.
     */
    public long getCount() {
        return count;
    }
}
