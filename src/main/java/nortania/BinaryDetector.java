/*
 * Scans decoded text and sets the shared flag to true as soon as a character counts as binary.
 * Scanning stops once about 100,000 characters of lines have passed.
 */
package nortania;

class BinaryDetector extends LineScanner {
    private int remaining = 100000;
    final BooleanFlag result;
    final boolean treatOnly00;
    final boolean allow1b;

    BinaryDetector(ByteSourceFactory source, TextEncoding charset, BooleanFlag result, boolean treatOnly00, boolean allow1b) {
        super(source, charset);
        this.result = result;
        this.treatOnly00 = treatOnly00;
        this.allow1b = allow1b;
    }

    @Override
    protected boolean accept(char c, CharScanner scanner) {
        // A character that is binary, or that the base scanner rejects, marks the result and ends
        // the scan.
        if (!isBinaryChar(c) && super.accept(c, scanner)) {
            return true;
        }
        result.setValue(true);
        return false;
    }

    @Override
    protected boolean onLine(long lineStart, long nextLine) {
        String line = getLineText();
        final int length = line.length();
        for (int i = 0; i < length; ++i) {
            if (isBinaryChar(line.charAt(i))) {
                result.setValue(true);
                return false;
            }
        }

        // The budget shrinks by each line's length, and scanning continues only while it stays
        // positive.
        remaining -= line.length();
        return remaining > 0;
    }

    private boolean isBinaryChar(char c) {
        if (treatOnly00) {
            return c == 0;
        }
        // With treatOnly00 false, tab (0x09) counts as text while 0x07 counts as binary; 0x1B
        // counts as text only when allow1b is set.
        if (c == 0x1b && allow1b) {
            return false;
        }
        return c < 0x20 && c != '\t';
    }
}
