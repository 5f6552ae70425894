/*
 * Presents one directory on an SFTP connection as a browsable copy source. create connects and
 * detects the home directory, and listEntries turns the remote listing into FileEntry objects that
 * are reused across refreshes. getParent, getChild and openDirectory build new instances that
 * share the same connection object. createDirectory, moveTo and getParent record a pending name,
 * which the next listEntries call selects and then clears. deleteFiles and downloadTree work from
 * a TreeScanner result: they handle files before directories, and they walk directories in reverse
 * scan order.
 */
package nortania;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NotDirectoryException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import net.schmizz.sshj.sftp.FileAttributes;
import net.schmizz.sshj.sftp.FileMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SftpFileSystem implements CopySource {

    /**
     * The session must be connected before detectHome runs, so the new instance starts at the
     * remote home path.
     */
    public static CopySource create(SftpConnection client, FileSink settings, java.util.function.Supplier tempDirSupplier, FileOperationListener listener) throws IOException {
        client.connect(listener);
        FsPath remotePath = client.detectHome();
        return new SftpFileSystem(client, remotePath, settings, tempDirSupplier);
    }

    final SftpConnection client;
    final FsPath remotePath;
    final FileSink settings;
    final java.util.function.Supplier tempDirSupplier;

    /**
     * Maps each entry name to the FileEntry built for it by the latest listing, so an unchanged
     * name keeps the same object across refreshes.
     */
    private final Map cachedFiles = new HashMap<>();

    /**
     * One-shot name that the next listEntries call selects; that call reads it and clears it.
     */
    private String selectedName;

    SftpFileSystem(SftpConnection client, FsPath remotePath, FileSink settings, java.util.function.Supplier tempDirSupplier) {
        this.client = client;
        this.remotePath = remotePath;
        this.settings = settings;
        this.tempDirSupplier = tempDirSupplier;
    }

    @Override
    public String toString() {
        return "sftp " + remotePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SftpFileSystem ftpFileSystem = (SftpFileSystem) o;
        // The connection is compared by identity, so two instances on separate connection objects
        // to the same server are never equal.
        return client == ftpFileSystem.client &&
               remotePath.equals(ftpFileSystem.remotePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(client, remotePath);
    }

    @Override
    public void setPendingName(@NotNull String selectedName) {
        this.selectedName = selectedName;
    }

    @NotNull
    @Override
    public ArchiveListing listEntries() {
        List entries = new ArrayList<>();

        // The attribute lookup also checks that this path still exists and is a directory; any
        // failure is rethrown unchecked as FileNotFoundException, because this method declares no
        // IOException.
        if (!remotePath.isRoot()) {
            try {
                FileAttributes attributes = client.getAttributes(remotePath);
                if (attributes == null || attributes.getType() != FileMode.Type.DIRECTORY) {
                    throw sneakyThrow(new FileNotFoundException());
                }
                FileEntry parent = FileEntry.parentEntry();
                // The ".." entry carries this directory's own modification time and permission
                // mask, rendered as four-digit octal text.
                parent.update(true, false, false, 0, SftpConnection.toMillis(attributes), TextUtil.toOctal(permissionsOf(attributes), 4));
                entries.add(parent);
            } catch (IOException e) {
                throw sneakyThrow(new FileNotFoundException());
            }
        }

        // The pending name is consumed before listing, so it applies only once, even if the
        // listing below fails.
        String selected = selectedName;
        selectedName = null;
        // The cache is rebuilt from scratch: only names returned by this listing are put back, so
        // removed files drop out while surviving names reuse their old objects.
        Map previouslyCached = new HashMap<>(cachedFiles);
        cachedFiles.clear();
        FileEntry selectedEntry = null;

        try {
            for (RemoteFileInfo info: (List<RemoteFileInfo>) client.list(remotePath)) {
                String entryName = info.name;

                FileEntry entry = (FileEntry) previouslyCached.get(entryName);
                if (entry == null) {
                    entry = FileEntry.named(entryName);
                }

                // Only the first matching name is selected; a null pending name never matches
                // because equals(null) is false.
                if (selectedEntry == null && entryName.equals(selected)) {
                    selectedEntry = entry;
                }

                // Names starting with a dot are marked hidden; the permission bits are formatted
                // like the parent entry's.
                entry.update(info.directory, info.symlink, entryName.startsWith("."), info.size, info.modified, TextUtil.toOctal(info.permissions, 4));
                entries.add(entry);
                cachedFiles.put(entryName, entry);
            }
        } catch (IOException e) {
            throw sneakyThrow(new FileNotFoundException());
        }

        return new ArchiveListing(entries, selectedEntry, null);
    }

    @NotNull
    @Override
    public FileCopier openEntry(FileEntry entry) {
        // Downloads go into a subdirectory of the supplied temp directory, named "sftp-" plus the
        // hash of the connection address, so instances on the same address share it.
        Path dir = ((Path) tempDirSupplier.get()).resolve("sftp-" + client.getAddress().hashCode());
        return new SftpUploadTask(this, remotePath, entry, dir, settings);
    }

    @NotNull
    @Override
    public Path getPath() {
        // Converts the remote path string to a local Path, so the local file system parses it.
        return Paths.get(remotePath.getPath());
    }

    @Nullable
    @Override
    public CopySource getParent() {
        // The parent instance preselects this directory's name, so moving up highlights the folder
        // just left.
        if (remotePath.isRoot()) {
            return null;
        }
        SftpFileSystem fileSystem = new SftpFileSystem(client, remotePath.requireParent(), settings, tempDirSupplier);
        fileSystem.setPendingName(remotePath.getName());
        return fileSystem;
    }

    public String getProtocolName() {
        return "sftp";
    }

    @Override
    public String getEntryPath(FileEntry entry) {
        // The address is joined directly with the entry's absolute remote path.
        return client.getAddress() + remotePath.resolve(entry.getName()).getPath();
    }

    @Override
    public boolean hasParent() {
        return !remotePath.isRoot();
    }

    @Override
    public CopySource getChild(FileEntry entry) {
        // Only real subdirectories may be opened as children; the ".." entry goes through
        // getParent instead.
        Check.assertTrue(entry.isDirectory());
        Check.assertTrue(!entry.isParent());
        FsPath path = remotePath.resolve(entry.getName());
        return new SftpFileSystem(client, path, settings, tempDirSupplier);
    }

    @NotNull
    @Override
    public FolderView createFolderSource() {
        return new SftpPathInfo(this);
    }

    @NotNull
    @Override
    public FileOperation getFileSource() {
        return new SftpRootLocation(this);
    }

    @Override
    public void closeIfDifferent(@Nullable CopySource fileSystem) {
        // The session is kept only when the next source is an SftpFileSystem on this same
        // connection object; any other source, or null, disconnects it.
        if (!(fileSystem instanceof SftpFileSystem) || ((SftpFileSystem) fileSystem).client != client) {
            client.disconnect();
        }
    }

    @NotNull
    public SftpFileSystem openDirectory(FileEntry entry) throws IOException {
        // Follows a symlink: a null type means the target is missing, and a non-directory target
        // is rejected. The new instance points at the resolved target path, not at the link.
        Check.assertTrue(entry.isLink());
        Pair2 resolved = client.resolveSymlink(remotePath.resolve(entry.getName()));
        if (resolved.second == null) {
            throw new FileNotFoundException();
        }
        if (resolved.second != FileMode.Type.DIRECTORY) {
            throw new NotDirectoryException(((FsPath) resolved.first).toString());
        }
        return new SftpFileSystem(client, (FsPath) resolved.first, settings, tempDirSupplier);
    }

    public void createDirectory(String dirName) throws IOException {
        FsPath path  = remotePath.resolve(dirName);
        client.makeDirs(path);
        // The new directory is selected on the next listing.
        setPendingName(dirName);
    }

    public CopyTarget createCopyTask(ProgressReporter progressReporter, CancelToken cancelToken, Path lastPath, FileOperationListener listener) {
        return new SftpCopyTarget(this, cancelToken, progressReporter, listener);
    }

    /**
     * A false scan result ends the operation before anything is deleted.
     */
    public void deleteFiles(Set targetFiles, FileOperationListener errors, ProgressReporter progress, CancelToken cancel) {
        TreeScanner scanner = new TreeScanner(progress, client, cancel);
        if (!scanner.scan(targetFiles, remotePath)) {
            return;
        }
        List paths = new ArrayList<>();
        paths.addAll(scanner.files);
        paths.addAll(scanner.special);
        // Files and special entries fill the first half of the progress range; directories fill
        // the second half.
        for (FsPath path : (Iterable<FsPath>) ProgressIterable.wrap(paths, ProgressRange.subRange(progress, 0, 1, 2))) {
            if (cancel.isCancelled()) {
                return;
            }
            progress.setText("Deleting " + path);
            try {
                client.deleteFile(path);
            } catch (IOException e) {
                SftpConnection.log.error("Failed to delete '" + path + "'", e);
                // The listener decides whether to continue after a failed deletion; returning
                // false stops the whole operation.
                if (!errors.skipEntryError(path, e)) {
                    return;
                }
            }
        }
        paths.clear();
        paths.addAll(scanner.directories);
        // Reverse scan order deletes a directory recorded after its parent before that parent, so
        // each directory is removed after its contents.
        Collections.reverse(paths);
        for (FsPath path : (Iterable<FsPath>) ProgressIterable.wrap(paths, ProgressRange.subRange(progress, 1, 2, 2))) {
            if (cancel.isCancelled()) {
                return;
            }
            progress.setText("Deleting " + path);
            try {
                client.deleteDir(path);
            } catch (IOException e) {
                SftpConnection.log.error("Failed to delete '" + path + "'", e);
                // Directory failures are reported through the write-error callback instead of the
                // entry-error callback used for files.
                if (!errors.skipEntryWriteError(path, e)) {
                    return;
                }
            }
        }
    }

    public void moveTo(FileEntry entry, String targetName, MoveCallback callback) {
        FsPath oldPath = remotePath.resolve(entry.getName());
        FsPath newPath = remotePath.resolve(targetName);
        try {
            client.rename(oldPath, newPath, callback);
            // The new name is selected only if the rename succeeds; on failure the callback
            // receives the error instead of a thrown exception.
            setPendingName(targetName);
        } catch (IOException e) {
            callback.onError(oldPath, newPath, e);
        }
    }

    public int getPermissions(FileEntry file) throws IOException {
        FsPath path = remotePath.resolve(file.getName());
        FileAttributes attributes = client.getAttributes(path);
        // Missing attributes mean the file was not found, which becomes an IOException.
        if (attributes == null) {
            throw new IOException("File " + path + " not found.");
        }
        return permissionsOf(attributes);
    }

    public void setPermissions(FileEntry file, int permissions) throws IOException {
        FsPath path  = remotePath.resolve(file.getName());
        client.setMode(path, permissions);
    }

    public boolean moveFilesTo(Set entries, Path path, FileSink sink, ProgressReporter progress, CancelToken cancelToken, FileOperationListener listener) throws IOException {
        // A move is a download with timestamps kept, plus a RemoteDeleter that removes each remote
        // file after it has been copied.
        return downloadTree(entries, path, true, sink, new RemoteDeleter(this), progress, cancelToken, listener);
    }

    /**
     * Recreates the scanned tree under outputDir in three phases: create directories, download
     * files, then delete remote directories if a deleter is given. Returns false when the scan or
     * the copy is aborted; otherwise returns true, even when some deletions failed.
     */
    final boolean downloadTree(Set entries, Path outputDir, boolean withStamps, FileSink sink, RemoteDeleter deleter, ProgressReporter progress, CancelToken cancel, FileOperationListener listener) throws IOException {
        TreeScanner treeScanner = new TreeScanner(progress, client, cancel);
        if (!treeScanner.scan(entries, remotePath)) {
            return false;
        }

        // Create directories
        FileCopier2 copier = new FileCopier2(outputDir, sink, new ProgressDelegate(this, progress), cancel, listener);
        copier.setPreserveTimes(withStamps);
        // Gives the copier the directory and file totals before any work starts.
        copier.onProgress(treeScanner.directories.size(), treeScanner.files.size());
        for (FsPath directory : (Set<FsPath>) treeScanner.directories) {
            FsPath relative = directory.relativize(remotePath);
            // Paths for which relativize yields null are skipped.
            if (relative == null) {
                continue;
            }
            // The progress text uses local separators, for example "a/b" becomes "a\b" on Windows.
            progress.setText("Creating directory " + relative.getRelativeSuffix().replace('/', File.separatorChar));
            if (!copier.createDirectory(relative, null)) {
                return false;
            }
        }

        // Download files
        boolean failed = false;
        // outputDir must exist before a temp directory can be created inside it.
        sink.createDirectory(outputDir);
        Path tempDir = Files.createTempDirectory(outputDir, "sftp-");
        try {
            ProgressIterator iterator = new ProgressIterator(treeScanner.files, progress);
            while (iterator.hasNext()) {
                FsPath path = (FsPath) iterator.next();
                FsPath relative = path.relativize(remotePath);
                if (relative == null) {
                    continue;
                }
                FileAttributes attributes = client.getAttributes(path);
                // The remote modification time is applied to the copy only when the attributes
                // could be read.
                FileAttributeSnapshot stamps = attributes != null ? FileAttributeSnapshot.of(SftpConnection.toMillis(attributes)) : null;
                // Each file is first downloaded whole into the temp directory; only then is it
                // streamed through the copier using its known size.
                Path temp = client.download(path, tempDir, iterator, cancel);
                try {
                    long size = Files.size(temp);
                    try (InputStream stream = Files.newInputStream(temp)) {
                        if (copier.copyStream(stream, relative, null, size, stamps) == OperationResult.ABORT) {
                            // On abort, the finally blocks still discard the temp file and delete
                            // the temp directory.
                            return false;
                        }
                    }
                } finally {
                    // The temp file is always discarded, which leaves the temp directory empty so
                    // Files.delete below can remove it.
                    sink.discard(temp);
                }
                // The remote file is deleted only after its copy succeeded; a failure is logged
                // and flagged, and the loop carries on.
                if (deleter != null) {
                    try {
                        deleter.deleteFile(path);
                    } catch (IOException e) {
                        SftpConnection.log.debug("Failed to delete " + path);
                        failed = true;
                    }
                }
            }
        } finally {
            Files.delete(tempDir);
        }

        // Delete directories
        if (deleter != null) {
            List reversed = new ArrayList<>(treeScanner.directories);
            Collections.reverse(reversed);
            for (FsPath path : (List<FsPath>) reversed) {
                // Cancellation stops the directory deletions, but the summary messages below are
                // still logged.
                if (cancel.isCancelled()) {
                    break;
                }
                progress.setText("Deleting " + path);
                try {
                    client.deleteDir(path);
                } catch (IOException e) {
                    SftpConnection.log.debug("Failed to delete " + path);
                    failed = true;
                }
            }
        }

        // Ignored special entries are listed with at most ten names. With 12 entries, names 1 to
        // 10 are joined by newlines; the 11th pass appends "..." right after the tenth name and
        // stops. This message takes precedence over the deletion-failure message, so when both
        // apply only this one is logged.
        if (treeScanner.special.size() > 0) {
            List entryNames = (List) CollectionUtils.mapTo(treeScanner.special, (Function<FsPath, String>) entry -> entry.getRelativeSuffix(), new ArrayList());
            StringBuilder message = new StringBuilder();
            int i = 0;
            for (String name : (List<String>) entryNames) {
                if (++i > 10) {
                    message.append("...");
                    break;
                }
                if (message.length() > 0) {
                    message.append('\n');
                }
                message.append(name);
            }
            listener.logMessage("Following items were ignored because they are neither files nor directories.", message.toString());
        } else if (failed) {
            listener.logMessage("Some files or directories couldn't be deleted.", "You might need to delete them yourself.");
        }
        return true;
    }

    private int permissionsOf(FileAttributes attributes) {
        // Only the permission bits of the mode are returned; the file-type bits are dropped.
        return attributes.getMode().getPermissionsMask();
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception escapes without being declared. The
        // RuntimeException return type lets callers write throw sneakyThrow(...), and the return
        // is never reached.
        throw (T) thrown;
    }
}
