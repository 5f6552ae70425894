/*
 * Adapts the viewer's FileCopier to the ByteSource interface by passing the size, stream and
 * channel requests on to the file.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;

class FileViewerSource extends ByteSource {
    final FileCopier file;
    final FileViewerDialog viewer;

    FileViewerSource(FileViewerDialog viewer, FileCopier file) {
        this.viewer = viewer;
        this.file = file;
    }


    @Override
    public long getSize() {
        // Each of the three overrides calls the FileCopier method of the same name and adds
        // nothing.
        return file.getSize();
    }


    @Override
    protected InputStream openStream() throws IOException {
        return file.openStream();
    }


    @Override
    protected SeekableByteChannel openChannel() throws IOException {
        return file.openChannel();
    }

}
