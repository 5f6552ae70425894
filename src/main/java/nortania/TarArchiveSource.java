/*
 * Presents a tar archive, read through a decompressing stream, as a source that can be browsed and
 * extracted, positioned at one folder (`layout`) inside it. The first successful `listEntries`
 * scans the whole archive once into a `TarLinkResolver`. Instances made by `getChild` and
 * `getParent` receive that same resolver, so listing another folder does not reread the file.
 * `extract` and `openFile` each reopen the archive and walk the entries in stored order, because a
 * tar stream offers no random access to one entry.
 */
package nortania;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import com.miratra.io.PathUtils;
import lombok.SneakyThrows;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TarArchiveSource extends AbstractArchive {
    static final Logger LOG = Log2.getLogger("filesystem.tar");

    /**
     * Only handed on unchanged to each child and parent instance; nothing else here reads it.
     */
    final Supplier tempDirSupplier;
    /**
     * Null until a scan completes; after that the same object is passed by reference to every
     * instance derived from this one.
     */
    @Nullable TarLinkResolver links;

    /**
     * Starts at the archive root with no index, so the first `listEntries` call does the scan.
     */
    public TarArchiveSource(@NotNull Path path, @NotNull Supplier tempDirSupplier) {
        this(path, FsPath.root, tempDirSupplier, null);
    }

    TarArchiveSource(@NotNull Path path, FsPath layout, @NotNull Supplier tempDirSupplier, @Nullable TarLinkResolver links) {
        super(path, layout);
        this.links = links;
        this.tempDirSupplier = tempDirSupplier;
    }

    @Override
    @SneakyThrows
    public synchronized @NotNull ArchiveListing listEntries() {
        // The resolver is built in a local and stored in the field only after the whole archive
        // has been read, so a failed read leaves `links` null and a later call scans again.
        if (links == null) {
            var links = new TarLinkResolver();
            try (var in=new TarArchiveInputStream(ArchiveOpener.openDecompressed(Files.newInputStream(path)))) {
                for (var entry = in.getNextTarEntry(); entry!=null;entry=in.getNextTarEntry()) {
                    boolean isDirectory = entry.isDirectory();
                    FsPath fullName = toArchivePath(entry);
                    // A name that normalizes to the archive root cannot be listed under any
                    // folder, so it is skipped rather than indexed.
                    if (fullName.isRoot()) {
                        LOG.warn("Skipping root entry in file " + path);
                    } else {
                        var isLink = false;
                        // `isLink` is a tar hard link; the source-to-target pair is recorded so
                        // `extract` and `openFile` can find the content under the target's entry.
                        // A hard link with no name is indexed as a plain entry.
                        if (entry.isLink()) {
                            String linkName = entry.getLinkName();
                            if (linkName != null) {
                                links.addLink(fullName, FsPath.parseNormalized(linkName));
                                isLink = true;
                            }
                        }
                        links.addEntry(fullName, isDirectory, entry.getLastModifiedDate().getTime(), entry.getSize(), PathFileSystem.formatMode(entry.getMode(), isLink));
                    }
                }
                links.addPath(path);
                this.links = links;
            } catch (FileNotFoundException e) {
                throw e;
            } catch (IOException e) {
                LOG.error("Could not read tar.gz file " + path, e);
                return new ArchiveListing(Collections.emptyList(),null,null);
            }
        }
        // `takePendingName` consumes the name that `getParent` stores: the folder that was just
        // left.
        return links.findEntry(layout, takePendingName());
    }

    @Override
    public @NotNull FileCopier openEntry(FileEntry entry) {
        String entryArchivePath = entry.getName();
        // Path of the entry within the whole archive, made by joining the current folder and the
        // entry name.
        FsPath fullName = layout.resolve(entryArchivePath);
        return new TarEntryStreamSource(this, entryArchivePath, fullName, entry);
    }

    @Override
    public CopySource getChild(FileEntry entry) {
        // Only directories can be entered; a parent entry is routed to `getParent` instead of
        // creating a child.
        Check.assertTrue(entry.isDirectory());
        if (entry.isParent()) {
            return getParent();
        } else {
            synchronized (this) {
                // Reading `links` under the same lock that `listEntries` holds while it assigns it
                // means the child never sees the field halfway through being set.
                return new TarArchiveSource(path, layout.resolve(entry.getName()), tempDirSupplier, links);
            }
        }
    }

    @Override
    public @NotNull FolderView createFolderSource() {
        return new TarFolderSource(this, path, layout);
    }

    @Override
    public @NotNull CopySource getParent() {
        // At the archive root, going up leaves the archive, so the superclass supplies the parent.
        if (layout.isRoot()) {
            return Check.requireNonNull(super.getParent());
        } else {
            synchronized (this) {
                var parent = new TarArchiveSource(path, layout.requireParent(), tempDirSupplier, links);
                parent.setPendingName(layout.getName());
                return parent;
            }
        }
    }

    @Override
    @SneakyThrows
    public boolean extract(Set entries, Path dir, boolean preserveDate, FileSink tmpDir, ProgressReporter progress, CancelToken token, FileOperationListener handler) {
        // Requires a prior successful listing, because the selected entries are expanded through
        // the index.
        if (links == null) {
            throw new UnknownValueException();
        }
        Set<FsPath> dirSet = new HashSet<>();
        Set<FsPath> fileSet = new HashSet<>();
        // Turns the selection into full archive paths: directories in `dirSet` and files in
        // `fileSet`.
        links.collectFiles(entries, layout, dirSet, fileSet);
        if (dirSet.isEmpty() && fileSet.isEmpty()) {
            return false;
        }
        FileCopier2 copier = new FileCopier2(dir, tmpDir, progress, token, handler);
        copier.setPreserveTimes(preserveDate);
        copier.onProgress(dirSet.size(), fileSet.size());
        // group hard-linked files by their link target so the content is read once
        Map<FsPath, List<FsPath>> archiveLinks = new HashMap<>();
        for (Map.Entry<FsPath, FsPath> link : links.links.entrySet()) {
            FsPath source = link.getKey();
            FsPath target = link.getValue();
            // Example: `b` and `c` are hard links to `a`, and only `b` and `c` are selected. This
            // gives the group `a -> [b, c]`, and both are removed from `fileSet`. If `a` was also
            // selected, it is taken out of `fileSet` and placed first, giving `[a, b, c]`. Each
            // group is written when the stream reaches `a`'s entry, since only that entry holds
            // the bytes.
            if (fileSet.contains(source)) {
                List<FsPath> group = archiveLinks.computeIfAbsent(target, t -> {
                    List<FsPath> newGroup = new ArrayList<>();
                    if (fileSet.remove(t)) {
                        newGroup.add(t);
                    }
                    return newGroup;
                });
                group.add(source);
                fileSet.remove(source);
            }
        }
        try (var in=new TarArchiveInputStream(ArchiveOpener.openDecompressed(Files.newInputStream(path)))) {
            TarArchiveEntry entry;
            while ((entry=in.getNextTarEntry())!=null) {
                FsPath archivePath = toArchivePath(entry);
                // This local hides the `links` field; it is the group, if any, whose target is
                // this entry.
                var links = archiveLinks.get(archivePath);
                if (links != null && !entry.isDirectory()) {
                    var attributes = FileAttributeSnapshot.of(entry.getLastModifiedDate(), entry.getMode());
                    FsPath linkedFile = null;
                    for (var linkSource : links) {
                        FsPath filePath = linkSource.requireRelativize(layout);
                        // The first path in the group receives the streamed content. Every later
                        // path is passed to `moveEntry` together with that first path, so the
                        // content is read only once.
                        if (linkedFile == null) {
                            linkedFile = filePath;
                            if (copier.copyStream(in, filePath, null, entry.getRealSize(), attributes) == OperationResult.ABORT) {
                                return false;
                            }
                        } else {
                            if (!copier.moveEntry(filePath, linkedFile, attributes)) {
                                return false;
                            }
                        }
                    }
                } else {
                    // Null means the entry lies outside the current folder, and it is skipped.
                    FsPath filePath = archivePath.relativize(layout);
                    if (filePath != null) {
                        if (entry.isDirectory()) {
                            if (dirSet.contains(archivePath) && !copier.createDirectory(filePath, FileAttributeSnapshot.of(entry.getLastModifiedDate(), entry.getMode()))) {
                                return false;
                            }
                        } else {
                            if (fileSet.contains(archivePath)) {
                                var attributes = FileAttributeSnapshot.of(entry.getLastModifiedDate(), entry.getMode());
                                // A symbolic link is recreated from its stored target name instead
                                // of having content copied.
                                if (entry.isSymbolicLink()) {
                                    String linkName = entry.getLinkName();
                                    if (linkName != null && !copier.copyLink(filePath, PathUtils.toPath2(linkName), attributes, null)) {
                                        return false;
                                    }
                                } else {
                                    if (copier.copyStream(in, filePath, null, entry.getRealSize(), attributes) == OperationResult.ABORT) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after the whole archive has been read with no abort or failed step.
        return true;
    }

    @SneakyThrows
    @NotNull Pair openFile(FsPath archivePath) {
        // A hard link is mapped to its target, because only the target's entry carries the
        // content.
        FsPath link = Check.requireNonNull(links).resolveLink(archivePath);
        boolean ok = false;
        var in = new TarArchiveInputStream(ArchiveOpener.openDecompressed(Files.newInputStream(path)));
        try {
            for (var entry = in.getNextTarEntry(); entry!=null; entry=in.getNextTarEntry()) {
                FsPath entryPath = toArchivePath(entry);
                if (entryPath.equals(link)) {
                    if (entry.isDirectory()) {
                        throw new IOException("Entry for " + link + " is directory.");
                    }
                    // the returned stream takes over closing the tar stream
                    ok = true;
                    return new Pair(new TarEntryStream(this, in, in), entry.getMode());
                }
            }
        } finally {
            // Closes the stream on every path except a successful return, including when an
            // exception is thrown and when no entry matches.
            if (!ok) {
                in.close();
            }
        }
        throw new IOException("No entry for " + link + " found in " + path + ".");
    }

    /**
     * Names are normalized the same way as during listing, so they compare equal to the paths held
     * in the resolver.
     */
    private static @NotNull FsPath toArchivePath(TarArchiveEntry entry) {
        return FsPath.parseNormalized(entry.getName());
    }

}
