/*
 * Collects a name's bytes one character at a time and decodes them with a charset. scan hands back
 * single bytes, accept keeps only the low eight bits of each char, and getName decodes the buffer.
 * The Charset constructor replaces malformed or unmappable input with "?".
 */
package nortania;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class CharDecoder implements CharScanner {
  private final GrowableByteBuffer buffer = new GrowableByteBuffer();
  private final CharsetDecoder decoder;

  protected CharDecoder(CharsetDecoder decoder) {
    this.decoder = decoder;
  }

  protected CharDecoder(Charset charset) {
    this.decoder = charset.newDecoder().replaceWith("?").onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
  }

  @Override
  public int scan(ByteReader reader, boolean bom) throws IOException {
    return reader.read();
  }

  @Override
  public void accept(char c) {
    this.buffer.write((byte)c);
  }

  @Override
  public int getCount() {
    return this.buffer.size();
  }

  @Override
  public String getName() {
    String value;
    try {
      value = this.buffer.decode(this.decoder);
      this.buffer.reset();
      return value;
    } catch (CharacterCodingException ignored) {
      // On a coding error this marker string is returned and the buffer is not reset.
      return "illegal-encoding-error";
    }
  }
}
