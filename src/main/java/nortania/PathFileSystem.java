/*
 * Represents one local directory, resolved to its normalized real path, as a browsable and
 * copyable source. listEntries walks the directory with a ScanVisitor, adds a parent entry with
 * its own attributes when there is a parent, and attaches free and total space. A name set through
 * setPendingName is used for one listing only, to pick the selected entry. fillAttributes turns
 * NIO attributes into the flags, size, time and mode text of each FileEntry, choosing DOS flags,
 * rwx letters or octal by platform and by two options read once at class load. Copy and delete
 * operations work on child paths of the directory.
 */
package nortania;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Combines the local filesystem with {@link FolderView} and {@link CopySource}.
 */
public final class PathFileSystem implements CopySource {

  public static final Logger LOG = Log2.getLogger("filesystem");

  public static PathFileSystem ofPath(final Path parent) {
    return new PathFileSystem(parent);
  }

  public static PathFileSystem ofString(final String parent) {
    return ofPath(Paths.get(parent));
  }

  /**
   * With RwxModeOption on, returns rwx letters; otherwise returns TextUtil.toOctal with width 4.
   * For example, mode 493 (octal 755) with no special bits gives rwxr-xr-x, with an extra leading
   * h or space when the hard-link prefix is enabled.
   */
  public static String formatMode(final int mode, final boolean hasHardlinks) {
    if (showRwx) {
      return formatRwx(mode, hasHardlinks);
    } else {
      return TextUtil.toOctal(mode, 4);
    }
  }

  /**
   * Both are set once in the static block below and stay fixed for the life of the class.
   */
  private static final boolean prefixHardlinks;
  private static final boolean showRwx;

  static {
    prefixHardlinks = new HardlinkPrefixOption().getValue();
    showRwx = new RwxModeOption().getValue();
  }

  /**
   * The reparse-point probe runs only when the attributes are DosFileAttributes. With null or
   * POSIX attributes, only Files.isSymbolicLink decides.
   */
  public static boolean isLink(Path filePath, @Nullable BasicFileAttributes attributes) {
    // DOS attributes mean Windows, where reparse points are treated as links as well.
    if (attributes instanceof DosFileAttributes && PathUtils.isWindowsReparsePoint(filePath)) {
      return true;
    }

    return Files.isSymbolicLink(filePath);
  }

  /**
   * Entries from the last scan, keyed by path. listEntries passes a copy of this map to
   * ScanVisitor and clears it before walking.
   */
  final Map<Path, FileEntry> previousEntries = new HashMap<>();

  final Path path;
  private final Path parentPath;
  /**
   * A name to select in the next listing. setPendingName sets it, and the next listEntries call
   * resets it to null.
   */
  private String pendingPath;

  /**
   * If the real path cannot be resolved, the given path is kept as is and only a warning is
   * logged. parentPath is null when the directory has no parent, such as a filesystem root.
   */
  private PathFileSystem(final Path baseDirectory) {
    Path realDirectory = baseDirectory;
    try {
      realDirectory = PathUtils.toNormalizedRealPath(baseDirectory);
    } catch (final IOException e) {
      LOG.warn("Failed to resolve real path for " + baseDirectory, e);
    }
    this.path = realDirectory;
    this.parentPath = realDirectory.getParent();
  }

  @Override
  public String toString() {
    return "filesystem " + path;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final PathFileSystem that = (PathFileSystem) o;
    // Equality and hash depend only on path. Two instances built from different spellings of one
    // directory are equal when both resolved to the same real path.
    return Objects.equals(path, that.path);
  }

  @Override
  public int hashCode() {
    return Objects.hash(path);
  }

  @Override
  public void setPendingName(final @NotNull String pathToUse) {
    pendingPath = pathToUse;
  }

  @Override
  public @NotNull ArchiveListing listEntries() throws FileNotFoundException {
    // A missing or non-directory path fails with FileNotFoundException.
    if (!Files.isDirectory(path)) {
      throw new FileNotFoundException();
    }

    Path pending = null;

    // Try to find a subdirectory or file to select.
    if (pendingPath != null) {
      // An unparseable pending name is dropped quietly. In either case the field is cleared, so it
      // affects just this listing.
      try {
        pending = Paths.get(pendingPath);
      } catch (final InvalidPathException ignored) {
      }
      pendingPath = null;
    }

    final Path pendingToUse = pending;

    final ValueHolder<FileEntry> selected = new ValueHolder<>();
    final Map<Path, FileEntry> scanedEntries = new HashMap<>(previousEntries);
    final List<FileEntry> entries = new ArrayList<>();
    previousEntries.clear();

    // FileNotFoundException is rethrown ahead of the general IOException handler, so it reaches
    // the caller. Other scan errors are only logged and leave whatever entries were collected.
    try {
      final ScanVisitor visitor = new ScanVisitor(this, scanedEntries, entries, pendingToUse, selected);
      Files.walkFileTree(path, visitor);
    } catch (FileNotFoundException e) {
      throw e;
    } catch (final IOException e) {
      LOG.error("Failed to scan " + path, e);
    }

    // The parent entry is appended after the scanned entries, with attributes read from parentPath
    // without following links. If that read fails, the entry is still listed, only logged.
    if (parentPath != null) {
      final FileEntry parentEntry = FileEntry.parentEntry();
      entries.add(parentEntry);

      try {
        final BasicFileAttributes parentAttributes = Files.readAttributes(parentPath, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
        fillAttributes(parentEntry, parentPath, true, parentAttributes);
      } catch (final IOException e) {
        LOG.error("Failed to read parent attributes for " + parentPath);
      }
    }

    // space is null when the file store or its sizes cannot be read.
    final SpaceInfo space = readSpaceInfo(path);
    return new ArchiveListing(entries, selected.get(), space);
  }

  @Override
  public @NotNull PathEntry openEntry(final FileEntry file) {
    final Path resolved = resolveChild(file);
    return new PathEntry(resolved);
  }

  @Override
  public @NotNull Path getPath() {
    return path;
  }

  @Override
  public @NotNull String getPathString() {
    final String s = path.toString();
    assert s != null;
    return s;
  }

  @Override
  public String getEntryPath(final FileEntry file) {
    // Resolves the name directly, without the parent-entry check that resolveChild does.
    return path.resolve(file.getName()).toString();
  }

  @Override
  public boolean hasParent() {
    return parentPath != null;
  }

  /**
   * The new parent gets this directory's full path as its pending name, so its next listing can
   * select the folder just left.
   */
  @Override
  public @Nullable PathFileSystem getParent() {
    if (parentPath != null) {
      final PathFileSystem parentFolder = PathFileSystem.ofPath(parentPath);
      parentFolder.setPendingName(path.toString());
      return parentFolder;
    }

    return null;
  }

  @Override
  public PathFileSystem getChild(final FileEntry fileEntry) {
    // The parent entry maps to parentPath; every other entry maps to its child path.
    if (fileEntry.isParent()) {
      return PathFileSystem.ofPath(parentPath);
    }

    return PathFileSystem.ofPath(resolveChild(fileEntry));
  }

  @Override
  public @NotNull FolderView createFolderSource() {
    return new FileTree(path);
  }

  @Override
  public @NotNull FileOperation getFileSource() {
    return new FileSystemAdapter(this);
  }

  public @NotNull Path getDirectory() {
    return path;
  }

  public @NotNull Path resolveChild(final @NotNull FileEntry fileEntry) {
    // The parent entry has no child path, so Check.assertTrue rejects it. Callers such as
    // resolveAll and deleteAll must leave it out.
    Check.assertTrue(!fileEntry.isParent());
    final Path child = path.resolve(fileEntry.getName());
    assert child != null;
    return child;
  }

  public Set<Path> resolveAll(final Set<FileEntry> files) {
    // A LinkedHashSet keeps the selection order and holds entries that resolve to the same path
    // only once.
    final Set<Path> paths = new LinkedHashSet<>(files.size());
    for (final FileEntry file : files) {
      paths.add(resolveChild(file));
    }
    return paths;
  }

  public void deleteAll(final Set<FileEntry> files, final FileSink copyTarget, final FileOperationListener fileOperationListener, final ProgressReporter progressReporter, final CancelToken conflictResolver) {
    // Collect all paths.
    final Set<Path> paths = resolveAll(files);

    // Collect contents of all directories.
    final FileDeleter fileDeleter = new FileDeleter(copyTarget);
    // Deletion runs in two phases, each with its own progress text: collecting the paths under the
    // selection, then deleting them.
    progressReporter.setText(Messages.get("Searching paths"));
    final var fileTreeWalker = FileTreeWalker.create(paths, conflictResolver, true, true);
    // A null walker ends the call before any deletion.
    if (fileTreeWalker == null) {
      return;
    }

    progressReporter.setText(Messages.get("Deleting"));
    // DeleteCounter drives FileDeleter over the walked paths, reporting to the listener and
    // progress reporter.
    final var fileOperations = new DeleteCounter(this, fileTreeWalker, progressReporter, fileDeleter, fileOperationListener);
    fileTreeWalker.walk(fileOperations, conflictResolver);
  }

  /**
   * orgIsFolder is the caller's folder flag. It is forced to true for a link whose target is a
   * directory. Size, time, mode and hidden flag are worked out below and written in a single
   * entry.update call.
   */
  void fillAttributes(final FileEntry entry, Path filePath, boolean orgIsFolder, @Nullable BasicFileAttributes attributes) {
    boolean isHidden = false;
    if (!entry.isParent()) {
      if (attributes instanceof DosFileAttributes dosAttributes) {
        isHidden = dosAttributes.isHidden();
      }
    }

    var isLink = isLink(filePath, attributes);
    if (isLink) {
      try {
        // readSymbolicLink may return a relative target, so it is resolved against the link's own
        // folder; resolveSibling leaves an absolute target as it is.
        if (Files.isDirectory(filePath.resolveSibling(Files.readSymbolicLink(filePath)))) {
          orgIsFolder = true;
        }
      } catch (final IOException ignored) {
        LOG.info("Could not resolve symlink " + filePath);
      }
    }

    // -1 means unknown size. Folders, including links to folders, and entries without attributes
    // keep it.
    long filesize = -1;
    if (!orgIsFolder && attributes != null) {
      filesize = attributes.size();
    }
    long millis = -1;
    try {
      // Uses the attributes already read, and only calls the filesystem when none were given.
      // millis is -1 if that call fails and 0 if the time is null.
      final FileTime time = attributes != null ? attributes.lastModifiedTime() : Files.getLastModifiedTime(filePath, LinkOption.NOFOLLOW_LINKS);
      millis = time != null ? time.toMillis() : 0;
    } catch (final IOException e) {
      LOG.warn("Could not read time for " + filePath);
    }

    String modeUO = null;

    // DOS attributes give four flag letters; for example, archive plus read-only gives A-R-. On
    // forward-slash platforms the unix mode is formatted instead.
    if (attributes instanceof final DosFileAttributes dosAttributes) {
      modeUO = formatDosFlags(
        dosAttributes.isArchive(),
        dosAttributes.isHidden(),
        dosAttributes.isReadOnly(),
        dosAttributes.isSystem());
    } else if (attributes != null && Platform2.usesForwardSlash()) {
      try {
        // Folders skip the nlink read and use 0, so they never get the hard-link marker. Files are
        // marked as hard links when nlink is above 1.
        final int linkCount = orgIsFolder ? 0 : (Integer) Values.orDefaultIfInstance(Files.getAttribute(filePath, "unix:nlink", LinkOption.NOFOLLOW_LINKS), Integer.class, 1);
        final int mode = (Integer) Values.orDefaultIfInstance(Files.getAttribute(filePath, "unix:mode", LinkOption.NOFOLLOW_LINKS), Integer.class, 0);
        modeUO = formatMode(mode, linkCount > 1);
      } catch (final IOException e) {
        LOG.warn("Could not read file attributes for " + filePath, e);
      }
    }

    // When no mode text came out, the mode is empty and the entry is marked hidden. This happens
    // with null attributes, on a platform without forward slashes and without DOS attributes, or
    // when the read fails.
    if (modeUO == null) {
      modeUO = "";
      isHidden = true;
    }

    entry.update(orgIsFolder, isLink, isHidden, filesize, millis, modeUO);
  }

  /**
   * Builds nine characters from owner to other, ten with the hard-link column. Setuid (0x800),
   * setgid (0x400) and sticky (0x200) replace the matching execute letter with s/S or t/T,
   * lowercase when execute is also set. For example, mode 2541 (octal 4755) gives rwsr-xr-x.
   */
  private static @NotNull String formatRwx(final int mode, final boolean hasHardlink) {
    final StringBuilder sb = new StringBuilder();

    if (prefixHardlinks) {
      sb.append(hasHardlink ? 'h' : ' ');
    }
    appendBit(mode, sb, 256, 'r', '-');
    appendBit(mode, sb, 128, 'w', '-');
    if ((mode & 0x800) > 0) {
      appendBit(mode, sb, 64, 's', 'S');
    } else {
      appendBit(mode, sb, 64, 'x', '-');
    }
    appendBit(mode, sb, 32, 'r', '-');
    appendBit(mode, sb, 16, 'w', '-');
    if ((mode & 0x400) > 0) {
      appendBit(mode, sb, 8, 's', 'S');
    } else {
      appendBit(mode, sb, 8, 'x', '-');
    }
    appendBit(mode, sb, 4, 'r', '-');
    appendBit(mode, sb, 2, 'w', '-');
    if ((mode & 0x200) > 0) {
      appendBit(mode, sb, 1, 't', 'T');
    } else {
      appendBit(mode, sb, 1, 'x', '-');
    }

    final var s = sb.toString();
    assert s != null;
    return s;
  }

  /**
   * testBit is a single-bit mask; any overlap with mode chooses letter, otherwise placeholder.
   */
  private static void appendBit(final int mode, final StringBuilder sb, final int testBit, final char letter, final char placeholder) {
    sb.append((mode & testBit) > 0 ? letter : placeholder);
  }

  /**
   * Formats the archive, hidden, read-only and system flags as four characters,
   * using '-' for each flag that is not set.
   */
  private static String formatDosFlags(final boolean isArchive, final boolean isHidden, final boolean isReadonly, final boolean isSystem) {
    final StringBuilder sb = new StringBuilder(4);
    sb.append(isArchive ? 'A' : '-');
    sb.append(isHidden ? 'H' : '-');
    sb.append(isReadonly ? 'R' : '-');
    sb.append(isSystem ? 'S' : '-');
    return sb.toString();
  }

  /**
   * Returns null when the store or its sizes cannot be read, or when usable space is negative or
   * total space is not positive, such as a store reporting 0 total. So a SpaceInfo built here has
   * free >= 0 and all > 0.
   */
  private static @Nullable SpaceInfo readSpaceInfo(final Path filePath) {
    final FileStore fileStore;
    try {
      fileStore = Files.getFileStore(filePath);
    } catch (final IOException e) {
      LOG.warn("Failed to read file store of " + filePath);
      return null;
    }

    try {
      final long free = fileStore.getUsableSpace();
      final long all = fileStore.getTotalSpace();
      if (free < 0 || all <= 0) {
        return null;
      }
      return new SpaceInfo(free, all);
    } catch (final IOException e) {
      LOG.warn("Failed to read file store sizes for " + filePath);
      return null;
    }
  }
}
