/*
 * Finds files and folders by name or path in a ContainerNode tree, and moves real files to the
 * desktop trash. On Linux, trashing uses the gio command when /usr/bin/gio exists. Otherwise it
 * builds the trash layout itself: the home trash for files on its file store, and a per-volume
 * .Trash/<uid> or .Trash-<uid> directory for the rest. Each of these routes ends in
 * moveFileToTrash, which reserves a name under files, writes the matching .trashinfo under info,
 * then moves the file. Other platforms use the trash support in JNA's FileUtils.
 */
package nortania;

import com.sun.jna.LastErrorException;
import com.sun.jna.platform.FileUtils;

import com.miratra.common.io.FileSystemUtils;
import com.miratra.io.ProcessRunner;
import com.miratra.io.StreamException;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TrashUtils {
    private static final Logger log = Log2.getLogger("file.utils");

    /**
     * Linear scan that returns the first file whose name equals the given name, or null; the
     * assertion requires a single path segment without /.
     */
    public static @Nullable NamedItem findFileByName(final @NotNull ContainerNode parent,
            final @NotNull String name) {
        Check.assertTrue(!TextUtil.containsChar(name, '/'));
        for (final NamedItem file : (List<NamedItem>) parent.getFiles()) {
            if (Objects.equals(file.getName(), name)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Same first-match scan as findFileByName, over child folders.
     */
    public static @Nullable ContainerNode findFolderByName(final @NotNull ContainerNode parent,
            final @NotNull String name) {
        Check.assertTrue(!TextUtil.containsChar(name, '/'));
        for (final ContainerNode folder : (List<ContainerNode>) parent.getFolders()) {
            if (Objects.equals(folder.getName(), name)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * Resolves the parent folder first, then the last name inside it; null if any folder on the
     * way is missing.
     */
    public static @Nullable NamedItem findFileByPath(final @NotNull ContainerNode root,
            final @NotNull FsPath path) {
        final FsPath parentPath = path.getParent();
        final ContainerNode parent = findFolderByPath(root, parentPath);
        if (parent == null) {
            return null;
        }
        return findFileByName(parent, path.getName());
    }

    /**
     * Recurses up through getParent until it is null, which maps to root, then resolves one folder
     * name per level on the way back down; a path with no parent returns root itself.
     */
    public static @Nullable ContainerNode findFolderByPath(final @NotNull ContainerNode root,
            final @NotNull FsPath fsPath) {
        final FsPath path = fsPath;
        final FsPath parentPath = path.getParent();
        if (parentPath == null) {
            return root;
        }
        final ContainerNode parent = findFolderByPath(root, parentPath);
        if (parent == null) {
            return null;
        }
        return findFolderByName(parent, path.getName());
    }

    /**
     * Gathers files from every folder depth-first into one HashSet, so entries that are equal by
     * equals appear once.
     */
    public static Set collectFiles(final ContainerNode root) {
        final Set files = new HashSet();
        collectFiles(root, files);
        return files;
    }

    /**
     * On Linux, true when gio exists or the home trash already has a files directory; otherwise
     * the trash must be creatable.
     */
    public static boolean isTrashSupported() {
        if (Platform2.isLinux()) {
            if (Files.isRegularFile(Paths.get("/usr/bin/gio"))) {
                return true;
            }
            final Path trashDir = getTrashDir();
            if (Files.isDirectory(trashDir.resolve("files"))) {
                return true;
            }
            final Path trashParent = trashDir.getParent();
            if (!Files.isDirectory(trashParent)) {
                return false;
            }
            // Creatable means its parent exists and none of Trash, files or info is a plain file
            // that would block a directory.
            if (Files.isRegularFile(trashDir) || Files.isRegularFile(trashDir.resolve("files"))
                    || Files.isRegularFile(trashDir.resolve("info"))) {
                return false;
            }
            return true;
        }
        return FileUtils.getInstance().hasTrash();
    }

    /**
     * Stops at the first failure with an IOException; files handled before it stay in the trash.
     */
    public static void moveToTrash2(final File[] files, final Executor executor)
            throws IOException {
        if (Platform2.isLinux()) {
            if (Files.isRegularFile(Paths.get("/usr/bin/gio"))) {
                // All files go to one gio trash call; a nonzero exit status or any stderr output
                // counts as failure, with the stderr text as the message.
                final List command = new ArrayList();
                command.add("/usr/bin/gio");
                command.add("trash");
                for (final File file : files) {
                    command.add(file.getAbsolutePath());
                }
                try {
                    final ByteArrayOutputStream err = new ByteArrayOutputStream();
                    final ProcessRunner runner = new ProcessRunner(command, executor);
                    runner.setStderr(err);
                    final int status = runner.execute();
                    if (status != 0 || err.size() > 0) {
                        throw new IOException(err.toString(StandardCharsets.UTF_8));
                    }
                } catch (final StreamException e) {
                    throw new IOException("Failed to trash files", e);
                }
                return;
            }
            final Path trashDir = getTrashDir();
            Files.createDirectories(trashDir);
            // A null uid leaves only the home trash usable in trashToTopdir.
            final Long uid = getCurrentUid();
            TrashUtils.log.debug("Uid = " + uid);
            // One local timestamp, without a zone, is shared by every file in this call.
            final String deletionTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
            for (final File file2 : files) {
                if (!trashToTopdir(file2.toPath(), uid, trashDir, deletionTime)) {
                    throw new IOException("Could not move file " + file2 + " to the trash.");
                }
            }
            return;
        }
        // JNA native failures are rethrown as IOException, so callers handle one exception type.
        try {
            FileUtils.getInstance().moveToTrash(files);
        } catch (final LastErrorException | UnsatisfiedLinkError e2) {
            throw new IOException(e2);
        }
    }

    /**
     * Files on the home trash's file store go there with an absolute Path entry, because root is
     * null. Other files need both a uid and a file-system root, and try .Trash/<uid> before
     * .Trash-<uid>. Returns false when no location accepts the file.
     */
    private static boolean trashToTopdir(final Path file, final Long uid, final Path trashDir,
            final String deletionTime) throws IOException {
        if (FileSystemUtils.isOnSameFileStore(trashDir, file)) {
            moveFileToTrash(file, trashDir, deletionTime, null);
            return true;
        }
        final Path root = FileSystemUtils.getFileSystemRoot(file);
        TrashUtils.log.debug("File system root for " + file + ": " + root);
        if (uid != null && root != null && (trashToSharedDir(file, uid, deletionTime, root)
                || trashToUserDir(file, uid, root, deletionTime))) {
            return true;
        }
        return false;
    }

    /**
     * Uses root/.Trash only if it is a directory, not a symlink, not the file being trashed
     * itself, and has the sticky bit; the per-user subdirectory (.Trash/1000 for uid 1000) then
     * gets files and info created.
     */
    private static boolean trashToSharedDir(final Path file, final @NotNull Long uid,
            final String deletionTime, final Path root) throws IOException {
        final Path legacyTrashDir = root.resolve(".Trash");
        if (!Files.isDirectory(legacyTrashDir)) {
            return false;
        }
        if (Files.isSymbolicLink(legacyTrashDir)) {
            TrashUtils.log
                    .warn("Can't use as trash because it is a symlink: " + legacyTrashDir);
            return false;
        }
        if (FileSystemUtils.isTrashItself(file, legacyTrashDir)) {
            TrashUtils.log.warn("Can't delete the trash: " + file);
            return false;
        }
        if (!hasStickyBit(legacyTrashDir)) {
            TrashUtils.log.warn(
                    "Can't use as trash because stick bit is not set: " + legacyTrashDir);
            return false;
        }
        final Path dir = legacyTrashDir.resolve(uid.toString());
        ensureTrashDirs(dir);
        // Passing root makes the info Path relative to the volume: /mnt/usb/docs/a.txt under root
        // /mnt/usb records docs/a.txt.
        moveFileToTrash(file, dir, deletionTime, root);
        return true;
    }

    /**
     * Uses root/.Trash-<uid>, which ensureTrashDirs creates if it is missing. It is accepted only
     * if it is a directory, not a symlink, and its unix:uid owner equals uid.
     */
    private static boolean trashToUserDir(final Path file, final @NotNull Long uid,
            final Path root, final String deletionTime) throws IOException {
        final Path topTrashDir = root.resolve(".Trash-" + uid);
        if (FileSystemUtils.isTrashItself(file, topTrashDir)) {
            TrashUtils.log.warn("Can't delete the trash: " + file);
            return false;
        }
        ensureTrashDirs(topTrashDir);
        if (!Files.isDirectory(topTrashDir)) {
            return false;
        }
        if (Files.isSymbolicLink(topTrashDir)) {
            TrashUtils.log
                    .warn("Can't use as trash because it is a symlink: " + topTrashDir);
            return false;
        }
        final Object ownerUid = Files.getAttribute(topTrashDir, "unix:uid");
        // If unix:uid is not an Integer, the owner cannot be compared and the directory is
        // refused.
        if (ownerUid instanceof final Integer ownerUidInt) {
            if (uid.longValue() != ownerUidInt.intValue()) {
                TrashUtils.log.warn(
                        "Can't use as trash because it is has a different UID: " + topTrashDir);
                return false;
            }
            moveFileToTrash(file, topTrashDir, deletionTime, root);
            return true;
        }
        TrashUtils.log.warn(
                "Can't use as trash because UID could not be detected: " + topTrashDir);
        return false;
    }

    /**
     * Reads the uid by reflection, so the class is needed only at run time. Returns null if the
     * class or method is missing, the call fails, or the result is not a Long.
     */
    private static @Nullable Long getCurrentUid() {
        try {
            final Class unixSystemClass = TrashUtils.class.getClassLoader()
                    .loadClass("com.sun.security.auth.module.UnixSystem");
            final Constructor constructor = unixSystemClass.getConstructor();
            final Method getUid = unixSystemClass.getDeclaredMethod("getUid");
            final Object singleton = constructor.newInstance();
            final Object value = getUid.invoke(singleton);
            if (value instanceof Long) {
                final Long uid = (Long) value;
                return uid;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException ex) {
            final ReflectiveOperationException e = (ReflectiveOperationException) ex;
            TrashUtils.log.error("Failed to get uid", e);
        }
        return null;
    }

    /**
     * Reads unix:mode without following links; a non-Integer mode or an I/O error counts as no
     * sticky bit.
     */
    private static boolean hasStickyBit(final Path path) {
        try {
            final Object mode = Files.getAttribute(path, "unix:mode",
                    LinkOption.NOFOLLOW_LINKS);
            if (mode instanceof final Integer modeInt) {
                // sticky bit (octal 1000)
                return (modeInt & 0x200) > 0;
            }
            return false;
        } catch (final IOException e) {
            TrashUtils.log.error("Failed to detect sticky bit for " + path,
                    e);
            return false;
        }
    }

    /**
     * Creates files and info with owner-only read, write and execute; createDirectories applies
     * these permissions to each directory it creates, including a missing topTrashDir.
     */
    private static void ensureTrashDirs(final Path topTrashDir) throws IOException {
        TrashUtils.log.debug("Ensuring files and info dirs for " + topTrashDir);
        final FileAttribute attrs = PosixFilePermissions.asFileAttribute(
                Set.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE,
                        PosixFilePermission.OWNER_EXECUTE));
        Files.createDirectories(topTrashDir.resolve("files"), attrs);
        Files.createDirectories(topTrashDir.resolve("info"), attrs);
    }

    /**
     * Adds this folder's files, then recurses into each subfolder.
     */
    private static void collectFiles(final ContainerNode root, final Set files) {
        files.addAll(root.getFiles());
        for (final ContainerNode child : (List<ContainerNode>) root.getFolders()) {
            collectFiles(child, files);
        }
    }

    /**
     * Home trash: the Trash folder under SystemProperties.getDataHome().
     */
    private static Path getTrashDir() {
        return SystemProperties.getDataHome().resolve("Trash");
    }

    /**
     * filesystemRoot sets the Path form in the info file: relative to it when given, absolute
     * otherwise; the file must be absolute for either form.
     */
    private static void moveFileToTrash(final Path file, final Path trashDir,
            final String deletionTime, final @Nullable Path filesystemRoot) throws IOException {
        Check.assertTrue(file.isAbsolute());

        final Path filesDir = trashDir.resolve("files");
        final Path infoDir = trashDir.resolve("info");

        final String fileName = file.getFileName().toString();

        // Needed for the home trash, where ensureTrashDirs is not called beforehand.
        Files.createDirectories(filesDir);
        Files.createDirectories(infoDir);

        // Creating an empty file first reserves the name atomically. On a clash,
        // Files.createTempFile picks a fresh name that starts with fileName and, because the
        // suffix is null, ends in .tmp.
        Path movedFile = filesDir.resolve(fileName);
        try {
            Files.createFile(movedFile);
        } catch (final FileAlreadyExistsException e3) {
            movedFile = Files.createTempFile(filesDir, fileName, null);
        }

        // The info name follows the reserved entry name, so a.txt gets a.txt.trashinfo. If it
        // already exists, the placeholder is deleted and the call fails instead of reusing someone
        // else's info.
        final Path infoFile = infoDir.resolve(movedFile.getFileName() + ".trashinfo");
        try {
            Files.createFile(infoFile);
        } catch (final FileAlreadyExistsException e3) {
            try {
                Files.deleteIfExists(movedFile);
            } catch (final IOException ex2) {
            }
            throw new IOException("Failed to move file " + file + " to the trash.", e3);
        }

        // The info file is written before the file is moved; it holds the section header, Path and
        // DeletionDate, and the writer is closed even if a write fails.
        final BufferedWriter writer = Files.newBufferedWriter(infoFile);
        try {
            writer.write("[Trash Info]");
            writer.newLine();
            writer.write("Path=");
            if (filesystemRoot != null) {
                writer.write(filesystemRoot.relativize(file).toString());
            } else {
                writer.write(file.toString());
            }
            writer.newLine();
            writer.write("DeletionDate=" + deletionTime);
            writer.newLine();
        } finally {
            writer.close();
        }

        // REPLACE_EXISTING is required because the empty placeholder already occupies movedFile.
        Files.move(file, movedFile, StandardCopyOption.REPLACE_EXISTING);
    }
}
