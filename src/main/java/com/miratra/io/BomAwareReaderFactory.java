package com.miratra.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.BooleanOption;
import nortania.RangedIntSetting;

/**
 * {@link ReaderFactory} wrapper which supports BOM-files with UTF-8 (with or without BOM), UTF-16BE and UTF-16LE encoding.
 *
 */
public class BomAwareReaderFactory implements ReaderFactory {


	/**
	 * Wrap the given reader factory to support BOM generically.
	 *
	 * @param readerFactory ReaderFactory to wrap.
	 *
	 * @return BomAwareReaderFactory instance.
	 */
	@NotNull
	public static ReaderFactory wrap(@NotNull ReaderFactory readerFactory) {
		return new BomAwareReaderFactory(readerFactory);
	}

	/**
	 * Checks whether the three given bytes form a UTF-8 BOM.
	 *
	 * @return <code>true</code> in case the bytes are a UTF-8 BOM.
	 */
	public static boolean isUtf8Bom(int b0, int b1, int b2) {
		return (b0 == 0xEF) && (b1 == 0xBB) && (b2 == 0xBF);
	}

	/**
	 * Checks whether the specified input stream contains a UTF-8 BOM and in case it does, returns a new stream instance without the BOM.
	 *
	 * @param in
	 *            The stream to check.
	 *
	 * @return A instance of {@link InputStream} which can be safely used as UTF-8 encoded data stream.
	 *
	 * @throws IOException
	 *             If a IO error occurs
	 */
	public static InputStream stripUtf8Bom(@NotNull final InputStream in) throws IOException {
		final PushbackInputStream pushBack = new PushbackInputStream(in, 3);

		int b0 = pushBack.read();

		if (b0 >= 0) {
			int b1 = pushBack.read();

			if (b1 >= 0) {
				int b2 = pushBack.read();

				if (b2 >= 0) {
					final boolean isUtf8Bom = isUtf8Bom(b0, b1, b2);

					if (!isUtf8Bom) {
						pushBack.unread(b2);
					} else {
						return pushBack;
					}
				}

				pushBack.unread(b1);
			}

			pushBack.unread(b0);
		}


		return pushBack;
    }

    private final ReaderFactory delegate;
    private final boolean detectUtf8WithoutBom;
    private final int maxDetectChars;

    @Nullable
    private Charset detectedCharset;

	private boolean fromBom;

	protected BomAwareReaderFactory(@NotNull ReaderFactory delegate) {
        this(delegate, utf8DetectOption.getValue(), maxCharsOption.getValue());
    }

    BomAwareReaderFactory(@NotNull ReaderFactory delegate, boolean detectUtf8WithoutBom, int maxDetectChars) {
        this.delegate = delegate;
        this.detectUtf8WithoutBom = detectUtf8WithoutBom;
        this.maxDetectChars = maxDetectChars;
    }

    @Override
    @NotNull
	public Reader createReader(@NotNull final InputStream in) throws IOException {
        detectedCharset = null;
		fromBom = false;

        final PushbackInputStream pushBack = new PushbackInputStream(in, 3);
		int b0 = in.read();

		if (b0 >= 0) {
            try {
				int b1 = in.read();

				if (b1 >= 0) {
                    try {
						if ((b0 == 0xFF) && (b1 == 0xFE)) {
                            return newReader("UTF-16LE", StandardCharsets.UTF_16LE, in, true);
                        } else if ((b0 == 0xFE) && (b1 == 0xFF)) {
                            return newReader("UTF-16BE", StandardCharsets.UTF_16BE, in, true);
                        }

						int b2 = in.read();

						if (b2 >= 0) {
                            try {
								if (isUtf8Bom(b0, b1, b2)) {
                                    return newReader("UTF-8", StandardCharsets.UTF_8, in, true);
                                }
                            } finally {
                                pushBack.unread(b2);
                            }
                        }
                    } catch (final UnsupportedEncodingException e) {
                        /*
                         * Ignore: Expected if charset not available.
                         */
                    } finally {
                        pushBack.unread(b1);
                    }
                }
            } finally {
                pushBack.unread(b0);
            }
        }

        if (!detectUtf8WithoutBom) {
			return delegate.createReader(pushBack);
		}

		return createDetectingReader(pushBack);

	}

    /**
     * Returns the detected charset or null if none was detected.
     * @return the charset as determine by {@link #createReader(InputStream)} or null.
     */
    @Nullable
    public Charset getDetectedCharset() {
        return detectedCharset;
    }

    public boolean isBomDetected() {
        return fromBom && detectedCharset != null;
    }

    private Reader createDetectingReader(final InputStream in) throws IOException {
        final BufferedInputStream buffer = new BufferedInputStream(in, 32000);
        final ByteArrayOutputStream peek = new ByteArrayOutputStream();
        final boolean isUtf8 = looksLikeUtf8(new TeeInputStream(buffer, peek));

        final SequenceInputStream sequence = new SequenceInputStream(new ByteArrayInputStream(peek.toByteArray()), buffer);
		if (isUtf8) {
            return newReader("UTF-8", StandardCharsets.UTF_8, sequence, false);
        } else {
            return delegate.createReader(sequence);
        }
	}


	@NotNull
	private Reader newReader(@NotNull String jreCharsetName, @NotNull Charset charset, @NotNull final InputStream in, boolean fromBom) throws UnsupportedEncodingException {
		final Reader reader = new InputStreamReader(in, jreCharsetName);
		this.detectedCharset = charset;
		this.fromBom = fromBom;
		return reader;
    }

    private boolean looksLikeUtf8(InputStream stream) {
        final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPORT);
        decoder.onUnmappableCharacter(CodingErrorAction.REPORT);

        int maxChars = maxDetectChars;

        final Reader reader = new InputStreamReader(stream, decoder);
        boolean foundIllegal = false;
        boolean foundNonAscii = false;
        try {
            for (int i; (i = reader.read()) >= 0; ) {
                if (i == 0) {
                    /* Zero character. Consider a text file not encoded with UTF-8. */
                    foundIllegal = true;
                    break;
                }
                if (i >= 0x80) {
                    foundNonAscii = true;
                }
                if (maxChars > 0) {
                    --maxChars;
                    if (maxChars == 0) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            foundIllegal = true;
        }

        return foundNonAscii && !foundIllegal;
    }

    private static final BooleanOption utf8DetectOption = new Utf8DetectOption();

    public static final RangedIntSetting maxCharsOption = new Utf8MaxCharsOption();
}
