/*
 * Creates writers that reuse the charset detected on the reading side inherited from
 * BomAwareReaderFactory, adding a BOM only when one was read. If no charset was detected, or it
 * cannot be encoded, the wrapped writerFactory is used instead.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import org.jetbrains.annotations.NotNull;

public class BomAwareWriterFactory extends BomAwareReaderFactory implements WriterFactory {
    private final WriterFactory writerFactory;
    private final CodingErrorAction errorAction;

    public BomAwareWriterFactory(@NotNull ReaderFactory readerFactory, @NotNull WriterFactory writerFactory, final CodingErrorAction errorAction) {
        super(readerFactory);
        this.writerFactory = writerFactory;
        this.errorAction = errorAction;
    }

    @Override
    @NotNull
    public final Writer createWriter(@NotNull final OutputStream out) throws IOException {
        final Charset charset = getDetectedCharset();

        if (charset != null) {
            try {
                // The BOM goes straight to out after the writer is built but before the writer is
                // returned, so it precedes any text the caller writes.
                final Writer writer = EncodingWriters.createWriter(charset, errorAction, out);
                if (isBomDetected()) {
                    /* Write a BOM only if the read data had one. */
                    EncodingWriters.writeBom(charset, out);
                }
                return writer;
            } catch (final UnsupportedEncodingException e) {
                // fall through
            }
        }

        // This is reached both when nothing was detected and after an UnsupportedEncodingException
        // from the branch above.
        return writerFactory.createWriter(out);
    }
}
