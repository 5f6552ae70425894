/*
 * Supplies BasicFileAttributes for an entry whose only known fact is its modification time. The
 * time in milliseconds becomes one FileTime, which is reported as the modified, accessed and
 * created time. The entry always reports itself as a regular file of size 0 with no file key. The
 * Date factory passes null through, while the long factory always builds an instance.
 */
package nortania;

import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Basic file attributes of a regular file known only by its modification time (archive or remote entries).
 */
public class SyntheticFileAttributes implements BasicFileAttributes {

  @Nullable
  public static SyntheticFileAttributes of(@Nullable Date lastModified) {
    // A null date yields null instead of attributes, so callers must handle a missing time.
    return lastModified != null ? of(lastModified.getTime()) : null;
  }

  @NotNull
  public static SyntheticFileAttributes of(long lastModified) {
    return new SyntheticFileAttributes(lastModified);
  }

  private final FileTime lastModified;

  protected SyntheticFileAttributes(long lastModified) {
    this.lastModified = FileTime.fromMillis(lastModified);
  }

  @Override
  public FileTime lastModifiedTime() {
    return lastModified;
  }

  @Override
  public FileTime lastAccessTime() {
    return lastModified;
  }

  @Override
  public FileTime creationTime() {
    return lastModified;
  }

  @Override
  public boolean isRegularFile() {
    return true;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isSymbolicLink() {
    return false;
  }

  @Override
  public boolean isOther() {
    return false;
  }

  @Override
  public long size() {
    return 0;
  }

  @Override
  public Object fileKey() {
    return null;
  }
}
