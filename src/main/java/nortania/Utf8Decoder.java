package nortania;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Utf8Decoder extends CharDecoder {
  public Utf8Decoder() {
    super(StandardCharsets.UTF_8);
  }

  // Skips up to three bytes with the high bit set before reading on.
  @Override
  public int scan(ByteReader reader, boolean bom) throws IOException {
    if (bom) {
      for(int i = 0; i < 3; ++i) {
        int byteValue = reader.read();
        if (byteValue < 0 || (byteValue & 0x80) == 0) {
          return byteValue;
        }
      }
    }

    return reader.read();
  }
}
