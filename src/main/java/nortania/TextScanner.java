package nortania;

class TextScanner extends LineScanner {
  private int maxChars = com.miratra.io.BomAwareReaderFactory.maxCharsOption.getValue();
  final BooleanFlag stopFlag;

  TextScanner(ByteSourceFactory byteSourceFactory, TextEncoding textEncoding, BooleanFlag stopFlag) {
    super(byteSourceFactory, textEncoding);
    this.stopFlag = stopFlag;
  }

  @Override
  protected boolean accept(char character, CharScanner charScanner) {
    if (character != '\u0000' && super.accept(character, charScanner)) {
      return true;
    } else {
      this.stopFlag.setValue(false);
      return false;
    }
  }

  @Override
  protected boolean onLine(long lineNumber, long position) {
    String lineText = this.getLineText();
    if (lineText == "illegal-encoding-error") {
      this.stopFlag.setValue(false);
      return false;
    } else {
      int length = lineText.length();

      for(int i = 0; i < length; ++i) {
        char c = lineText.charAt(i);
        if (c == 0) {
          this.stopFlag.setValue(false);
          return false;
        }

        if (c > 128) {
          this.stopFlag.setValue(true);
        }

        if (this.maxChars > 0) {
          --this.maxChars;
          if (this.maxChars == 0) {
            return false;
          }
        }
      }

      return true;
    }
  }
}
