/*
 * Presents a zip archive as a source that can be browsed and extracted, positioned at one folder
 * inside it. The first successful `listEntries` reads the entry table through `ZipFile` into an
 * `EntryIndex`. It tries charsets for entry names in turn and records the one that worked. Child
 * and parent instances share that index and charset. `extract` then reads the file from start to
 * end with `ZipArchiveInputStream`, decoding names with the recorded charset, and copies only
 * entries chosen from the index.
 */
package nortania;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;
import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ZipArchiveSource extends AbstractArchive {
    private static final Logger LOG = Log2.getLogger("filesystem.zip");

    /**
     * Null until a listing succeeds; shared by reference with derived instances.
     */
    @Nullable EntryIndex index;
    /**
     * Charset name used to decode entry names; set together with `index` and passed on to children
     * and parents.
     */
    String charset;

    public ZipArchiveSource(@NotNull Path path) {
        this(path, FsPath.root, null);
    }

    ZipArchiveSource(@NotNull Path file, FsPath layout_, @Nullable EntryIndex entries) {
        super(file, layout_);
        this.index = entries;
    }

    @Override
    public synchronized @NotNull ArchiveListing listEntries() throws FileNotFoundException {
        var entries = index;
        if (entries == null) {
            try {
                // Tried in order: UTF8 failing on any invalid path, then CP437 failing the same
                // way, then UTF8 in lenient mode, where bad names are repaired or dropped.
                // `encoding` ends as the charset that was actually used.
                String encoding = "UTF8";
                try {
                    entries = readEntries(path, encoding, true);
                } catch (InvalidPathException e) {
                    encoding = "CP437";
                    try {
                        entries = readEntries(path, encoding, true);
                    } catch (CharacterCodingException | InvalidPathException e1) {
                        encoding = "UTF8";
                        entries = readEntries(path, "UTF8", false);
                    }
                }
                entries.addPath(path);
                // Index and charset are stored only after a full read, so an IO failure leaves
                // both unset and a later call retries.
                this.index = entries;
                charset = encoding;
            } catch (FileNotFoundException e) {
                throw e;
            } catch (IOException e) {
                LOG.error("Could not read zip file " + path, e);
                return new ArchiveListing(Collections.emptyList(),null,null);
            }
        }
        return entries.findEntry(layout, takePendingName());
    }

    @Override
    public @NotNull FileCopier openEntry(FileEntry entry) {
        String archiveEntryName = entry.getName();
        FsPath fullName = layout.resolve(archiveEntryName);
        return new ZipEntrySource(this, archiveEntryName, fullName.getRelativePath(), entry);
    }

    @Override
    public CopySource getChild(FileEntry entry) {
        Check.assertTrue(entry.isDirectory());
        if (entry.isParent()) {
            return getParent();
        } else {
            synchronized (this) {
                var child = new ZipArchiveSource(path, layout.resolve(entry.getName()), index);
                // The constructor does not take the charset, so it is copied here to let the child
                // decode names as the listing did.
                child.charset = charset;
                return child;
            }
        }
    }

    @Override
    public @NotNull FolderView createFolderSource() {
        return new ZipArchiveFactory(this, path, layout);
    }

    @Override
    public @NotNull CopySource getParent() {
        if (layout.isRoot()) {
            return Check.requireNonNull(super.getParent());
        } else {
            synchronized (this) {
                var parent = new ZipArchiveSource(path, layout.requireParent(), index);
                parent.setPendingName(layout.getName());
                parent.charset = charset;
                return parent;
            }
        }
    }

    @Override
    @SneakyThrows
    public boolean extract(Set entries, Path dir, boolean preserveDate, FileSink sink, ProgressReporter progress, CancelToken token, FileOperationListener handler) {
        if (index == null) {
            throw new UnknownValueException();
        }
        Set<FsPath> dirSet = new HashSet<>();
        Set<FsPath> fileSet = new HashSet<>();
        index.collectFiles(entries, layout, dirSet, fileSet);
        if (dirSet.isEmpty() && fileSet.isEmpty()) {
            return false;
        }
        FileCopier2 copier = new FileCopier2(dir, sink, progress, token, handler);
        copier.setPreserveTimes(preserveDate);
        copier.onProgress(dirSet.size(), fileSet.size());
        // The trailing `true` arguments make the stream use Unicode extra fields for names and
        // accept stored entries that have a data descriptor.
        try (ArchiveInputStream in=new ZipArchiveInputStream(Files.newInputStream(path), charset, true, true)) {
            ArchiveEntry e;
            while ((e=in.getNextEntry())!=null) {
                FsPath archiveFullName = FsPath.ofAbsolute(e.getName());
                FsPath entryPath = archiveFullName.relativize(layout);
                if (entryPath != null) {
                    if (e.isDirectory()) {
                        if (dirSet.contains(archiveFullName)) {
                            // Directories get no attributes. Files get only the modification date
                            // and `-1L` as the size, unlike the tar path, which passes size and
                            // mode.
                            if (!copier.createDirectory(entryPath, null)) {
                                return false;
                            }
                        }
                    } else if (fileSet.contains(archiveFullName)) {
                        if (copier.copyStream(in, entryPath, null, -1L, FileAttributeSnapshot.of(e.getLastModifiedDate())) == OperationResult.ABORT) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    // with onException set, an entry name that is no valid path aborts reading so another charset can be tried
    private static @NotNull EntryIndex readEntries(@NotNull Path path, @NotNull String cs, boolean onException) throws IOException {
        EntryIndex entries = new EntryIndex();
        try (var in=new ZipFile(FileChannel.open(path), cs)) {
            for (var e = in.getEntries(); e.hasMoreElements(); ) {
                var e_ = e.nextElement();
                boolean isDirectory = e_.isDirectory();
                String name = e_.getName();
                try {
                    // Round-trips the name through the platform path, then restores '/' as the
                    // separator, so index keys always use '/'.
                    name = Paths.get(name).toString().replace(File.separatorChar, '/');
                } catch (InvalidPathException e1) {
                    if (onException) {
                        throw e1;
                    } else {
                        LOG.warn("Invalid file name " + name);
                        // In the lenient pass, each '?' is replaced with '_' and the name is
                        // checked again; a name still invalid is dropped from the index.
                        String name2 = name.replace('?', '_');
                        try {
                            name = Paths.get(name2).toString().replace(File.separatorChar, '/');
                        } catch (InvalidPathException e2) {
                            LOG.error("Invalid path ignored - " + name);
                            continue;
                        }
                    }
                }
                FsPath archiveFullName = FsPath.ofAbsolute(name);
                // An entry that resolves to the archive root is not indexed, since it cannot be
                // listed under any folder.
                if (archiveFullName.isRoot()) {
                    LOG.error("Invalid root path ignored");
                } else {
                    // Zip entries carry no mode here, so the mode string is empty.
                    entries.addEntry(archiveFullName, isDirectory, e_.getLastModifiedDate().getTime(), e_.getSize(), "");
                }
            }
        }
        return entries;
    }

}
