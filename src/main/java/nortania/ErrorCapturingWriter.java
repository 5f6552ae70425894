package nortania;

import java.io.IOException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.snakeyaml.engine.v1.api.StreamDataWriter;

/**
 * YAML output writer passing text to a {@link Writer}; the first I/O error is kept in {@link #error} and further
 * output is dropped.
 */
final class ErrorCapturingWriter implements StreamDataWriter {
  private final Writer writer;
  @Nullable IOException error;

  ErrorCapturingWriter(@NotNull Writer writer) {
    this.writer = writer;
  }

  @Override
  public void write(String str) {
    write(str, 0, str.length());
  }

  @Override
  public void write(String str, int off, int len) {
    if (error != null) {
      return;
    }
    try {
      writer.write(str, off, len);
    }
    catch (IOException e) {
      error = e;
    }
  }

  @Override
  public void flush() {
    if (error != null) {
      return;
    }
    try {
      writer.flush();
    }
    catch (IOException e) {
      error = e;
    }
  }
}
