/*
 * Walks selected remote entries depth-first over SFTP and sorts every path found into directories,
 * regular files and symlinks, each set kept in discovery order. A directory is recorded before its
 * children, so reversing the directory set gives a child-before-parent order for deletion. The
 * cancel token is checked before each path, and each listed directory is reported as status text.
 */
package nortania;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class TreeScanner {
    final Set directories = new LinkedHashSet<>();
    final Set files = new LinkedHashSet<>();
    final Set special = new LinkedHashSet<>();
    private final TextReporter status;
    private final SftpConnection client;
    private final CancelToken cancelFlag;

    public TreeScanner(TextReporter progress, SftpConnection client, CancelToken cancel) {
        this.status = progress;
        this.client = client;
        this.cancelFlag = cancel;
    }

    public boolean scan(Set entries, FsPath parentPath) {
        for (FileEntry entry : (Set<FileEntry>) entries) {
            // Parent entries are skipped; a visit stopped by cancellation ends the scan with
            // false.
            if (entry.isParent() || visit(parentPath.resolve(entry.getName()), entry.isLink(), entry.isDirectory())) {
                continue;
            }
            return false;
        }
        // Also returns false when nothing was collected, for example when only the parent entry
        // was selected.
        return directories.size() + files.size() + special.size() > 0;
    }

    private boolean visit(FsPath path, boolean symlink, boolean directory) {
        if (cancelFlag.isCancelled()) {
            return false;
        }
        if (symlink) {
            special.add(path);
        } else if (!directory) {
            files.add(path);
        } else if (!scanDirectory(path)) {
            return false;
        }
        return true;
    }

    private boolean scanDirectory(FsPath path) {
        directories.add(path);
        status.setText("Scanning dir " + path);
        try {
            for (RemoteFileInfo info: (List<RemoteFileInfo>) client.list(path)) {
                FsPath child = path.resolve(info.name);
                if (!visit(child, info.symlink, info.directory)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            SftpConnection.log.error("Failed to read directory " + path);
        }
        return true;
    }
}
