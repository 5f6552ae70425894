/*
 * Wraps a buffered reader so that readLine can trim lines and skip empty lines or lines with a
 * given prefix. Each filter stays off until its setter turns it on. The reader also carries a
 * charset that callers read back, but nothing in this class uses it for decoding.
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FilteredLineReader extends BufferedReader {
  @NotNull
  private final Charset charset;
  private boolean trimLines;
  private boolean skipEmptyLines;
  private String skipPrefix;

  public FilteredLineReader(Reader reader, @NotNull Charset charset) {
    super(reader);

    this.charset = charset;
  }

  @Nullable
  @Override
  public String readLine() throws IOException {
    // Loops until a line passes every filter or input ends, so one call may consume many skipped
    // lines. Trimming runs first, so a whitespace-only line counts as empty and leading spaces
    // before the prefix are removed.
    for(;;) {
      String line = super.readLine();
      if(line == null) {
        return null;
      }

      if(trimLines) {
        line = line.trim();
      }
      if(skipEmptyLines && line.isEmpty()) {
        continue;
      }
      if(skipPrefix != null && line.startsWith(skipPrefix)) {
        continue;
      }

      return line;
    }
  }

  @NotNull
  public Charset getCharset() {

    return charset;
  }

  public void setTrimLines(boolean trimLines) {
    this.trimLines = trimLines;
  }

  public void setSkipEmptyLines(boolean skipEmptyLines) {
    this.skipEmptyLines = skipEmptyLines;
  }

  public void setSkipPrefix(String skipPrefix) {
    this.skipPrefix = skipPrefix;
  }
}
