/*
 * Wraps one local path as a copyable entry. Name, size and streams come from java.nio.file.Files.
 * copyTo writes the data through a FileSink, then reapplies POSIX permissions and, if asked, the
 * modification time.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Combines a local file or folder path with the common interface.
 */
public final class PathEntry extends FileCopier {

    private final Path path;

    public PathEntry(@NotNull final Path path) {
        this.path = path;
    }

    @Override
    public String getName() {
        return path.getFileName().toString();
    }

    @Override
    public @NotNull InputStream openStream() throws IOException {
        final InputStream inputStream = Files.newInputStream(path);
        assert inputStream != null;
        return inputStream;
    }

    @Override
    public SeekableByteChannel openChannel() throws IOException {
        return Files.newByteChannel(path, StandardOpenOption.READ);
    }

    @Override
    public void copyTo(final @NotNull Path destination, final boolean preserveTime, final @NotNull FileSink copyTarget, final @NotNull ProgressReporter progressReporter, final @NotNull CancelToken conflictResolver) throws IOException {
        // Symbolic links skip the FileSink stream, progress, permission and time steps and are
        // handled by Files.copy alone.
        if (Files.isSymbolicLink(path)) {
            Files.copy(path, destination);
            return;
        }

        // Also preserve POSIX permissions.
        Set<PosixFilePermission> permissions = null;
        // Filesystems without a POSIX view throw UnsupportedOperationException. permissions then
        // stays null and the permission step below is skipped.
        try {
            permissions = Files.getPosixFilePermissions(path, LinkOption.NOFOLLOW_LINKS);
        } catch (final UnsupportedOperationException ignored) {
        }

        try (
            final InputStream inputStream = openStream()) {
            // getSize yields 0 when the size cannot be read, so the length handed to copyStream
            // may be 0 for such a file.
            CopyHelper.copyStream(inputStream, getSize(), destination, copyTarget, progressReporter, conflictResolver);
        }

        // Runs only after the try block has closed the input stream, so the metadata goes onto the
        // fully written destination.
        if (permissions != null) {
            copyTarget.setPosixPermissions(destination, permissions);
        }

        if (preserveTime) {
            final FileTime fileTime = Files.getLastModifiedTime(path, LinkOption.NOFOLLOW_LINKS);
            copyTarget.setLastModifiedTime(destination, fileTime);
        }
    }

    @Override
    public long getSize() {
        // Returns 0 instead of throwing when Files.size fails, for example on a path that has
        // disappeared.
        try {
            return Files.size(path);
        } catch (final IOException e) {
            return 0;
        }
    }
}
