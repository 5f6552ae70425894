package nortania;

import java.io.IOException;

public interface CharScanner {
    /** Decodes a character from the given reader.
     * @param reader the byte reader.
     * @param skip whether to skip this character.
     */
    int scan(ByteReader reader, boolean skip) throws IOException;

    int getCount();

    void accept(char ch);

    String getName();
}
