package com.miratra.io;

import java.io.OutputStream;

/**
 * An {@link OutputStream} which discards all data.
 */
public final class NullOutputStream extends OutputStream {

    public static final OutputStream discard = new NullOutputStream();

    private NullOutputStream() {
        // no instance for you!
    }

    @Override
    public void write(final int b) {
    }

    @Override
    public void write(final byte[] b) {
    }

    @Override
    public void write(final byte[] b, final int off, final int len) {
	}
}
