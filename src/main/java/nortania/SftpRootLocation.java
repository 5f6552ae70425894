/*
 * Offers the current SFTP directory as an extraction source. It has no local path and shows the
 * connection's text as its name. It extracts by calling downloadTree with no deleter, so remote
 * files stay in place.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SftpRootLocation implements FileOperation {

    final SftpFileSystem owner;

    SftpRootLocation(SftpFileSystem sftpFileSystem) {
        owner = sftpFileSystem;
    }

    @Nullable
    @Override
    public Path getPath() {
        return null;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return owner.client.toString();
    }

    @Override
    public boolean extractTo(Set entries, Path outputDir, boolean withStamps, FileSink sink, ProgressReporter progress, CancelToken cancel, FileOperationListener listener) throws IOException {
        return owner.downloadTree(entries, outputDir, withStamps, sink, null, progress, cancel, listener);
    }
}
