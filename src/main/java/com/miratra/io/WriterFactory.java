/*
 * Creates a Writer that encodes text onto the given OutputStream, which callers use as a pluggable
 * encoding strategy.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

public interface WriterFactory {
    @NotNull
    Writer createWriter(@NotNull OutputStream out) throws IOException;
}
