package nortania;

import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.CombinedSource;
import com.miratra.io.LineSeparatedCharsetFactory;

/** Text encoding of a compared file; the default encoding is the system's. */
public final class Encoding {
  private static final Encoding DEFAULT = new Encoding(null);

  @Nullable
  private final String charsetName;

  /** @param charsetName the charset, or null for the system default. */
  public Encoding(@Nullable String charsetName) {
    this.charsetName = charsetName;
  }

  @NotNull
  public static Encoding getDefault() {
    return DEFAULT;
  }

  /** @return the charset name, or null for the system default. */
  @Nullable
  public String getName() {
    return charsetName;
  }

  @NotNull
  public Charset getCharset() {
    return charsetName != null ? Charset.forName(charsetName) : Charset.defaultCharset();
  }

  /** Creates the reader/writer factory reading and writing files in this encoding. */
  @NotNull
  public CombinedSource getFileSystem() {
    return new LineSeparatedCharsetFactory(getCharset(), null, CodingErrorAction.REPLACE);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Encoding && Objects.equals(charsetName, ((Encoding) obj).charsetName);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(charsetName);
  }

  @Override
  public String toString() {
    return charsetName != null ? charsetName : "System Default";
  }
}
