/*
 * Input stream over one tar entry's data. Closing it also closes the tar stream it reads from, so
 * a caller of openFile releases the whole archive by closing this stream.
 */
package nortania;

import java.io.FilterInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

class TarEntryStream extends FilterInputStream {
    final TarArchiveInputStream tarStream;
    final TarArchiveSource archive;

    TarEntryStream(TarArchiveSource archive, InputStream stream, TarArchiveInputStream in) {
        super(stream);
        this.archive = archive;
        this.tarStream = in;
    }

    @Override
    @SneakyThrows
    public void close() {
        // tarStream is closed in finally, so it is released even if closing the wrapped stream
        // throws.
        try {
            super.close();
        } finally {
            tarStream.close();
        }
    }
}
