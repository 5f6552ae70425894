/*
 * Copies an input stream to an output stream in 64 KiB chunks, flushing each chunk, while another
 * thread may call cancel to stop the copy. The two methods share the cancelled and copying flags
 * under the object's lock.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

import nortania.ThreadUtil;

public class CancellableOutputCopier implements CancellableCopier {
    private final OutputStream output;

    private boolean cancelled;
    private boolean copying;

    public CancellableOutputCopier(@NotNull OutputStream output) {
        this.output = output;
    }

    @Override
    public void consume(InputStream in) throws IOException {
        final byte[] buf = new byte[1024 * 64];

        for (int n = in.read(buf, 0, buf.length); n != -1; n = in.read(buf, 0, buf.length)) {

            synchronized (this) {
                // The flag is checked only after a read returns, so a read that is blocked still
                // runs to completion before the copy stops.
                if (cancelled) {
                    break;
                }
                copying = true;
            }

            try {
                output.write(buf, 0, n);
                output.flush();
            } finally {
                synchronized (this) {
                    copying = false;
                }
            }
        }

    }

    @Override
    public void cancel() {
        synchronized (this) {
            cancelled = true;
        }

        for (;;) {
            synchronized (this) {
                if (!copying) {
                    return;
                }
            }
            // Wait until the write in progress has finished
            ThreadUtil.sleepSeconds(0.1);
        }
    }
}
