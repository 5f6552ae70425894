/*
 * Decodes the start of a stream source with the given reader factory and scans the characters for
 * control characters that mark binary content. source.read hands the stream to fill, which reads
 * at most the buffer size. match is synchronized because every call reuses the one buffer. Two
 * boolean options decide which characters count as binary.
 */
package nortania;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.CharacterCodingException;

import com.miratra.io.ReaderFactory;
import com.miratra.io.StreamSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the start of a file into a reusable buffer and decides whether its content can be loaded as text.
 */
public final class ContentMatcher {
  private static final BooleanOption treatOnly00AsBinary = new Treat00AsBinaryOption();
  private static final BooleanOption allow1bInText = new Allow1bOption();

  private final byte[] buffer;

  public ContentMatcher(int bufferSize) {
    this.buffer = new byte[bufferSize];
  }

  /**
   * @return {@code null} if the content is text (or there is no content), otherwise why it is not loaded as text.
   */
  @Nullable
  public synchronized Match match(@NotNull ReaderFactory readerFactory, @Nullable StreamSource source) throws IOException {
    if (source == null) {
      return null;
    }
    // Returns the byte count that fill read, which is between 0 and buffer.length.
    final int length = (Integer)source.read(this::fill);
    final char[] chars = new char[length];
    int count = 0;
    try (Reader reader = readerFactory.createReader(new ByteArrayInputStream(buffer, 0, length))) {
      // Stops when the array is full or the reader ends; decoded characters beyond the array's
      // length are never examined.
      for (int read; count < chars.length && (read = reader.read(chars, count, chars.length - count)) >= 0; ) {
        count += read;
      }
    }
    catch (CharacterCodingException ex) {
      // A decoding failure reports the content as not binary, yet still not loadable as text.
      return new Match(false, "cannot be decoded (" + ex.getMessage() + ")");
    }
    final boolean only00 = treatOnly00AsBinary.getValue();
    final boolean allow1b = allow1bInText.getValue();
    for (int i = 0; i < count; i++) {
      if (isBinaryChar(chars[i], only00, allow1b)) {
        return new Match(true, "contains character 0x" + Integer.toHexString(chars[i]) + " at offset " + i);
      }
    }
    return null;
  }

  private int fill(@NotNull InputStream stream) throws IOException {
    int length = 0;
    for (int read; length < buffer.length && (read = stream.read(buffer, length, buffer.length - length)) >= 0; ) {
      length += read;
    }
    return length;
  }

  private static boolean isBinaryChar(char c, boolean only00, boolean allow1b) {
    // With only00 set, or for NUL, the answer is simply c == 0. Otherwise ESC is binary unless
    // allowed, and any other character below 0x20 is binary except tab, LF, CR and form feed. For
    // example, 0x07 gives true and 0x09 gives false.
    if (only00 || c == 0) {
      return c == 0;
    }
    if (c == 0x1b) {
      return !allow1b;
    }
    return c < 0x20 && c != '\t' && c != '\n' && c != '\r' && c != '\f';
  }

  /** Why a content is not loaded as text. */
  public static final class Match {
    private final boolean binary;
    private final String reason;

    private Match(boolean binary, @NotNull String reason) {
      this.binary = binary;
      this.reason = reason;
    }

    public boolean isBinary() {
      return binary;
    }

    @Override
    public String toString() {
      return reason;
    }
  }
}
