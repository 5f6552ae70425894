package nortania;

import java.io.IOException;

public abstract class Utf16Decoder implements CharScanner {
  private final StringBuilder text = new StringBuilder();

  protected Utf16Decoder() {
  }

  @Override
  public void accept(char character) {
    this.text.append(character);
  }

  @Override
  public int getCount() {
    return this.text.length();
  }

  @Override
  public String getName() {
    String name = this.text.toString();
    this.text.setLength(0);
    return name;
  }

  // Skips one byte when positioned at an odd offset, so reading continues on a two-byte boundary.
  @Override
  public int scan(ByteReader reader, boolean bom) throws IOException {
    if (bom && reader.getPosition() % 2L == 1L) {
      return reader.read();
    } else {
      return 0;
    }
  }
}
