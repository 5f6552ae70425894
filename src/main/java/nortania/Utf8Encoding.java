/*
 * Text encoding that hands out a new Utf8Decoder for each scanner.
 */
package nortania;

class Utf8Encoding extends TextEncoding {
    Utf8Encoding(String name) {
        super(name);
    }

    @Override
    public CharScanner createScanner() {
        return new Utf8Decoder();
    }
}
