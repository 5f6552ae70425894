/*
 * Immutable pairing of a file's basic attributes with optional POSIX attributes, used to query
 * size, modification time, symlink status, DOS flags and permissions. Instances come either from
 * the file system or from synthetic values built from a date and optional permission bits.
 * Permissions are null whenever no POSIX attributes were obtained.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Date;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileAttributeSnapshot {

    private static final Logger log = Log2.getLogger("permissions");

    @NotNull
    public static FileAttributeSnapshot of(@NotNull Path path) throws IOException {
        return of(path, Files.readAttributes(path, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS));
    }

    @NotNull
    public static FileAttributeSnapshot of(@NotNull Path path, @NotNull BasicFileAttributes basicAttributes) {
        PosixFileAttributes posixAttributes = null;
        // Reuses the given attributes when they already carry POSIX data; otherwise, on
        // forward-slash platforms, the file system is asked a second time. A failed read is logged
        // and leaves permissions unavailable instead of failing the snapshot.
        if (basicAttributes instanceof PosixFileAttributes) {
            posixAttributes = (PosixFileAttributes) basicAttributes;
        } else if (Platform2.usesForwardSlash()) {
            try {
                posixAttributes = Files.readAttributes(path, PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            } catch (IOException ex) {
                log.error("Failed to read posix file attributes for " + path, ex);
            }
        }
        return new FileAttributeSnapshot(basicAttributes, posixAttributes);
    }

    @Nullable
    public static FileAttributeSnapshot of(@Nullable Date lastModified, int permissionBits) {
        if (lastModified == null) {
            return null;
        }
        SyntheticPosixFileAttributes attrs = new SyntheticPosixFileAttributes(lastModified.getTime(), permissionBits);
        return new FileAttributeSnapshot(attrs, attrs);
    }

    @Nullable
    public static FileAttributeSnapshot of(@Nullable Date lastModified) {
        BasicFileAttributes attrs = SyntheticFileAttributes.of(lastModified);
        if (attrs == null) {
            return null;
        }
        return new FileAttributeSnapshot(attrs, null);
    }

    @NotNull
    public static FileAttributeSnapshot of(long lastModified) {
        BasicFileAttributes attrs = SyntheticFileAttributes.of(lastModified);
        return new FileAttributeSnapshot(attrs, null);
    }

    private final BasicFileAttributes basicAttributes;
    private final PosixFileAttributes posixAttributes;

    private FileAttributeSnapshot(@NotNull BasicFileAttributes basicAttributes, @Nullable PosixFileAttributes posixAttributes) {
        this.basicAttributes = basicAttributes;
        this.posixAttributes = posixAttributes;
    }

    @Nullable
    public DosFileAttributes dosAttributes() {
        // Non-null only when the basic attributes object also implements DosFileAttributes.
        return basicAttributes instanceof DosFileAttributes attributes ? attributes : null;
    }

    @Nullable
    public Set<PosixFilePermission> permissions() {
        return posixAttributes != null ? posixAttributes.permissions() : null;
    }

    public long size() {
        return basicAttributes.size();
    }

    public FileTime lastModifiedTime() {
        return basicAttributes.lastModifiedTime();
    }

    public boolean isSymbolicLink() {
        return basicAttributes.isSymbolicLink();
    }
}
