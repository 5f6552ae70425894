/*
 * Value holder for one manifest content line: the absolute target path it is keyed by, the digest,
 * the entry type, an optional stored file name with its download URL, and a size.
 */
package nortania;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ManifestEntry {

  private final FsPath path;
  private final String fileName;
  private final String digest;

  private final URL url;
  private final EntryType type;
  /**
   * Set to -1 by UpdateManifest when the content line has no size column.
   */
  private final long size;

  public ManifestEntry(@NotNull FsPath path_isDiff, @Nullable String fileName, @NotNull String digest_isBase64, @Nullable URL url, EntryType entryType, long size) {
    this.path = path_isDiff;
    this.fileName = fileName;
    this.digest = digest_isBase64;
    this.url = url;
    this.type = entryType;
    this.size = size;
  }

  @NotNull
  public FsPath getPath() {
    return path;
  }

  @NotNull
  public String getDigest() {
    return digest;
  }

  @Nullable
  public String getFileName() {
    return fileName;
  }

  @Nullable
  public URL getUrl() {
    return url;
  }

  @NotNull
  public EntryType getType() {
    return type;
  }

  public long getSize() {
    return size;
  }
}
