/*
 * Reads little-endian UTF-16 code units: after the base scan succeeds, it joins the next two bytes
 * low byte first, so 0x41 0x00 gives 0x0041.
 */
package nortania;

import java.io.IOException;

public final class LittleEndianUtf16Decoder extends Utf16Decoder {
  LittleEndianUtf16Decoder() {
  }

  @Override
  public int scan(ByteReader reader, boolean bom) throws IOException {
    if (super.scan(reader, bom) < 0) {
      return -1;
    } else {
      int byte1 = reader.read();
      if (byte1 < 0) {
        return -1;
      } else {
        int byte2 = reader.read();
        return byte2 < 0 ? -1 : (byte2 << 8) + byte1;
      }
    }
  }
}
