package nortania;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;

public abstract class TextEncoding {
    private static final BooleanOption treatOnly00AsBinary = new Treat00AsBinaryOption();

    private static final BooleanOption allow1bInText = new Allow1bOption();

    private static final TextEncoding utf8Bom = new Utf8BomEncoding("UTF-8 with BOM");
    private static final TextEncoding utf8 = new Utf8Encoding("UTF-8");
    private static final TextEncoding utf16LeBom = new Utf16LeEncoding("UTF-16 LE with BOM");
    private static final TextEncoding utf16BeBom = new Utf16BeEncoding("UTF-16 BE with BOM");

    private final String name;

    /** Detects the character encoding of the text in the given source.
     * @param openSource the file source.
     * @return the detected text encoding and BOM length, or {@code null} if the file is binary
     * or could not be read.
     */
    @Nullable
    public static Pair detect(ByteSourceFactory openSource) {
        try {
            int byte1;
            int byte2;
            int byte3;
            try (ByteReader reader = openSource.openAt(0)) {
                byte1 = reader.read();
                byte2 = reader.read();
                byte3 = reader.read();
            }

            int bom = 0;
            final TextEncoding charset;
            if (byte1 == 0xff && byte2 == 0xfe) {
                charset = utf16LeBom;
                bom = 2;
            } else if (byte1 == 0xfe && byte2 == 0xff) {
                charset = utf16BeBom;
                bom = 2;
            } else if (byte1 == 0xef && byte2 == 0xbb && byte3 == 0xbf) {
                charset = utf8Bom;
                bom = 3;
            } else {
                charset = detectFallback(openSource);
            }

            return checkBinary(charset, bom, openSource) ? null : new Pair(charset, bom);
        } catch (IOException e) {
            return null;
        }
    }

    protected TextEncoding(String name) {
        this.name = name;
    }

    /** Creates a scanner for the encoding.
     * @return the created scanner instance.
     */
    public abstract CharScanner createScanner();

    public String getName() {
        return name;
    }

    /** Detects whether the given file seems to contain binary data.
     * @param source the file content.
     * @return {@code true} if the file is binary.
     */
    private static boolean checkBinary(TextEncoding charset, int bomLength, ByteSourceFactory source) {
        final BooleanFlag result = new BooleanFlag();
        final boolean treatOnly00 = treatOnly00AsBinary.getValue();
        final boolean allow1b = allow1bInText.getValue();
        final BinaryDetector detector = new BinaryDetector(source, charset, result, treatOnly00, allow1b);
        detector.scan(bomLength);
        return result.getValue();
    }

    private static TextEncoding detectFallback(ByteSourceFactory source) {
        final Utf8Probe probe = new Utf8Probe("trying UTF-8");
        final BooleanFlag valid = new BooleanFlag(false);
        final Utf8ProbeScanner scanner = new Utf8ProbeScanner(source, probe, valid);
        scanner.scan(0L);
        return valid.getValue() ? utf8 : new CharsetEncoding(StandardCharsets.ISO_8859_1.displayName(), StandardCharsets.ISO_8859_1);
    }
}
