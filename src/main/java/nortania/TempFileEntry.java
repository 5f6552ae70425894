/*
 * Copy source for one archive entry whose content is written to a temporary file only when a
 * channel or stream is first requested. Subclasses supply the writing through writeContents. The
 * temp path is remembered, so later opens reuse it, and cleanup deletes it.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;

public abstract class TempFileEntry extends FileCopier {
    protected static final Logger LOG = Log2.getLogger("filesystem.tempFileSource");

    private final FileEntry entry;
    private final FsPath entryPath;
    private final Path tempDir;
    private final FileSink tempDirs;
    /**
     * Null until materialize runs; cleanup uses it to tell whether a file was produced.
     */
    private Path tempFile;

    protected TempFileEntry(FsPath parent, FileEntry entry, Path tempDir, FileSink tempDirs) {
        this.entry = entry;
        this.tempDir = tempDir;
        this.tempDirs = tempDirs;
        this.entryPath = parent.resolve(entry.getName());
    }

    @Override
    public final String getName() {
        return entry.getName();
    }

    @Override
    public SeekableByteChannel openChannel() throws IOException {
        return Files.newByteChannel(materialize(), StandardOpenOption.READ);
    }

    @Override
    public @NotNull InputStream openStream() throws IOException {
        return Files.newInputStream(materialize());
    }

    @Override
    public void copyTo(@NotNull Path destination, boolean preserveTimes, @NotNull FileSink sink, @NotNull ProgressReporter progress, @NotNull CancelToken cancelToken) throws IOException {
        // Delegates with the entry's metadata and does not materialize the temp file itself.
        copyTo(destination, preserveTimes, entry, sink, progress, cancelToken);
    }

    @Override
    public final long getSize() {
        return entry.getSize();
    }

    @Override
    public final void cleanup() {
        // A failed delete is only logged, so cleanup never throws.
        if (tempFile != null) {
            try {
                Files.delete(tempFile);
            } catch (IOException e) {
                LOG.warn("Could not delete temp file " + tempFile);
            }
        }
    }

    protected abstract void writeContents(Path destination, FsPath fullName) throws IOException;

    private Path materialize() throws IOException {
        var file = tempFile;
        if (file == null) {
            // The directory is registered with the FileSink before any file is written into it.
            tempDirs.addTempDir(tempDir);
            // The file name joins the entry name with the hash of its full path, so equally named
            // entries in different folders get distinct names unless their hashes collide. A file
            // that already exists under that name is reused without being rewritten.
            var tempFile_ = tempDir.resolve(entryPath.getName() + "-" + entryPath.getPath().hashCode());
            if (!Files.exists(tempFile_)) {
                writeContents(tempFile_, entryPath);
            }
            file = tempFile_;
            tempFile = tempFile_;
        }
        return file;
    }
}
