package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.PathUtils;

import org.jetbrains.annotations.NotNull;

/**
 * How a directory compare decides the state of file pairs (size, time stamp, content) and which
 * entries it ignores.
 */
public final class CompareConfiguration {
  private final PropertyNode node;
  private final FilterSettings ignoreSettings;

  public CompareConfiguration(@NotNull PropertyNode node) {
    this.node = node;
    this.ignoreSettings = new FilterSettings(node.getOrCreateChild("ignore"));
  }

  @NotNull
  public FilterSettings getIgnoreSettings() {
    return ignoreSettings;
  }

  /** @return whether files of equal size are compared byte by byte */
  public boolean isCompareContent() {
    return node.getBoolean("compareContent", true);
  }

  public void setCompareContent(boolean compareContent) {
    node.setBoolean("compareContent", compareContent);
  }

  /** @return whether files of equal size but different modification time count as changed */
  public boolean isCompareTimestamps() {
    return node.getBoolean("compareTimestamps", false);
  }

  public void setCompareTimestamps(boolean compareTimestamps) {
    node.setBoolean("compareTimestamps", compareTimestamps);
  }

  /** @return allowed difference of modification times in milliseconds */
  public int getTimestampTolerance() {
    return node.getInt("timestampTolerance", 2000);
  }

  public void setTimestampTolerance(int millis) {
    node.setInt("timestampTolerance", millis);
  }

  /**
   * Creates the resolver that decides file states: files of different size are modified; otherwise the
   * time stamps and/or the content decide, as configured.
   */
  @NotNull
  public StateResolver createStateResolver() {
    final boolean content = isCompareContent();
    final boolean timestamps = isCompareTimestamps();
    final long tolerance = getTimestampTolerance();
    return new StateResolver() {
      @Override
      public FileInfo getInfo(Path path) throws IOException {
        if (!Files.isRegularFile(path)) {
          return FileInfo.MISSING;
        }
        return Files.size(path) > 0 ? FileInfo.HAS_CONTENT : FileInfo.NO_CONTENT;
      }

      @Override
      public FileState compare(Path l, Path r) {
        if (PathUtils.getFileSize(l) != PathUtils.getFileSize(r)) {
          return FileState.MODIFIED;
        }
        if (timestamps
            && Math.abs(PathUtils.getLastModifiedMillis(l) - PathUtils.getLastModifiedMillis(r)) > tolerance) {
          return FileState.MODIFIED;
        }
        if (content) {
          return FileComparator3.filesEqual(l, r) ? FileState.UNCHANGED : FileState.MODIFIED;
        }
        return FileState.UNCHANGED;
      }
    };
  }
}
