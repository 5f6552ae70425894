/*
 * Hands out a new Utf8Decoder per scanner, the same decoder class Utf8Encoding uses.
 */
package nortania;

class Utf8BomEncoding extends TextEncoding {
    Utf8BomEncoding(String name) {
        super(name);
    }

    @Override
    public CharScanner createScanner() {
        return new Utf8Decoder();
    }
}
