/*
 * Text encoding whose scanners decode UTF-16 in big-endian order, with a new decoder each time.
 */
package nortania;

class Utf16BeEncoding extends TextEncoding {
    Utf16BeEncoding(String name) {
        super(name);
    }

    @Override
    public CharScanner createScanner() {
        return new BigEndianUtf16Decoder();
    }
}
