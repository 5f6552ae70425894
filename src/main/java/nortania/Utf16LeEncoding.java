/*
 * Text encoding whose scanners decode UTF-16 in little-endian order, with a new decoder each time.
 */
package nortania;

class Utf16LeEncoding extends TextEncoding {
    Utf16LeEncoding(String name) {
        super(name);
    }

    @Override
    public CharScanner createScanner() {
        return new LittleEndianUtf16Decoder();
    }
}
