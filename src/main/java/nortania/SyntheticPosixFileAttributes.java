/*
 * Extends the time-only attributes with POSIX permissions, decoded once from an integer bit mask
 * at construction; owner and group are always null.
 */
package nortania;

import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.util.Set;

/**
 * POSIX file attributes built from a modification time and permission bits (e.g. of an sftp entry).
 */
public final class SyntheticPosixFileAttributes extends SyntheticFileAttributes implements PosixFileAttributes {

  private final Set<PosixFilePermission> permissions;

  public SyntheticPosixFileAttributes(long lastModified, int permissionBits) {
    super(lastModified);
    // Decoded once here, so permissions() returns the same set on every call without rereading the
    // bits.
    permissions = PosixPermissionBits.fromBits(permissionBits);
  }

  @Override
  public UserPrincipal owner() {
    return null;
  }

  @Override
  public GroupPrincipal group() {
    return null;
  }

  @Override
  public Set<PosixFilePermission> permissions() {
    return permissions;
  }
}
