package nortania;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/** Character scanner that strictly decodes lines as UTF-8 and remembers whether a line was malformed. */
final class Utf8Probe implements CharScanner {
  private final String name;
  private final GrowableByteBuffer buffer = new GrowableByteBuffer();
  private final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
      .onMalformedInput(CodingErrorAction.REPORT)
      .onUnmappableCharacter(CodingErrorAction.REPORT);
  private boolean valid = true;

  Utf8Probe(String name) {
    this.name = name;
  }

  @Override
  public int scan(ByteReader reader, boolean skip) throws IOException {
    return reader.read();
  }

  @Override
  public int getCount() {
    return buffer.size();
  }

  @Override
  public void accept(char ch) {
    buffer.write((byte) ch);
  }

  /** Decodes the collected line; a malformed line makes the probe invalid. */
  @Override
  public String getName() {
    try {
      return buffer.decode(decoder);
    } catch (CharacterCodingException e) {
      valid = false;
      return "";
    } finally {
      buffer.reset();
      decoder.reset();
    }
  }

  public boolean isValid() {
    return valid;
  }

  @Override
  public String toString() {
    return name;
  }
}
