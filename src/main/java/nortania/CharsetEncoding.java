/*
 * Text encoding backed by a Java Charset; each scanner request builds a new CharDecoder for that
 * charset.
 */
package nortania;

import java.nio.charset.Charset;

class CharsetEncoding extends TextEncoding {
    final Charset charset;
    CharsetEncoding(String name, Charset charset) {
        super(name);
        this.charset = charset;
    }

    @Override
    public CharScanner createScanner() {
        return new CharDecoder(charset);
    }
}
