/*
 * Opens fresh input streams over a stored byte array, starting at a fixed offset.
 */
package com.miratra.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

import nortania.Check;

public final class ByteArrayStreamSource implements StreamOpener {
    private final byte[] bytes;
    private final int offset;

    public ByteArrayStreamSource(@NotNull byte[] bytes) {
        this(bytes, 0);
    }

    public ByteArrayStreamSource(@NotNull byte[] bytes, int offset) {
        // An offset equal to bytes.length is allowed and yields an empty stream.
        Check.assertTrue(offset >= 0);
        Check.assertTrue(offset <= bytes.length);
        this.bytes = bytes;
        this.offset = offset;
    }

    @Override
    @NotNull
    public InputStream open() {
        // Each call returns a new stream over the same array, so the contents are read again from
        // offset each time.
        return new ByteArrayInputStream(bytes, offset, bytes.length - offset);
    }
}
