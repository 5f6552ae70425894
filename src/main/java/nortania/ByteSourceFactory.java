/*
 * Opens a ByteReader that starts at a given byte offset.
 */
package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface ByteSourceFactory {
  @NotNull
  ByteReader openAt(long offset) throws IOException;
}
