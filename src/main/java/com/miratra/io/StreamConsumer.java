package com.miratra.io;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * A client of streams - method {@link #consume} receives a
 * stream and does something with it, resulting in a value of arbitrary type.
 */
public interface StreamConsumer {
  Object consume( @NotNull InputStream stream ) throws IOException;
}
