/*
 * Combines charset-based reading and writing with a fixed line separator that it supplies to
 * callers.
 */
package com.miratra.io;

import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link WriterFactory} that uses the supplied {@link LineSeparator} format. Requires a specific charset to decode/encode.
 */
public final class LineSeparatedCharsetFactory extends BomAwareWriterFactory implements CombinedSource {
    private final LineSeparator lineSeparatorWriter;

    public LineSeparatedCharsetFactory(@NotNull Charset charset, @Nullable LineSeparator separator, CodingErrorAction errorAction) {
        // Reading uses InputStreamReader with its default handling of malformed input, while
        // writing applies errorAction. A charset detected through a BOM still takes precedence
        // when writing, as handled in BomAwareWriterFactory.
        this(in -> new InputStreamReader(in, charset), out -> EncodingWriters.createWriter(charset, errorAction, out), separator, errorAction);
    }

    private LineSeparatedCharsetFactory(@NotNull ReaderFactory readerFactory, @NotNull WriterFactory writerFactory, @Nullable LineSeparator separator, CodingErrorAction errorAction) {
        super(readerFactory, writerFactory, errorAction);
        lineSeparatorWriter = separator;
    }

    @Override
    public LineSeparator supplyLineSeparatorWriter() {
        // May return null, since the separator is stored exactly as given.
        return lineSeparatorWriter;
    }
}
