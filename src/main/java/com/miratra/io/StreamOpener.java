package com.miratra.io;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Creates an input stream; the client receiving the stream should close it.
 */
public interface StreamOpener {
  @NotNull
  InputStream open() throws IOException;
}
