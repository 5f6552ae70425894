/*
 * Copies all remaining input to the output, flushing after each chunk, and closes the output once
 * the input ends.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

final class ClosingStreamCopier implements StreamConsumer2 {
    private final OutputStream output;
    private final int bufferSize;

    /**
     * bufferSize must be positive, because a zero-length read returns 0 and the loop would never
     * see -1.
     */
    public ClosingStreamCopier(@NotNull OutputStream output, int bufferSize) {
        this.output = output;
        this.bufferSize = bufferSize;
    }

    @Override
    public void consume(InputStream in) throws IOException {
        final byte[] buf = new byte[bufferSize];

        for(int n = in.read(buf, 0, buf.length); n != -1; n = in.read(buf, 0, buf.length)) {
			output.write(buf, 0, n);
            output.flush();
        }

        // This runs only on normal end of input; if an exception is thrown, the output stays open,
        // and the input is never closed.
        output.close();
    }
}
