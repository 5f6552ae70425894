package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.PathUtils;

/**
 * Standard {@link StateResolver}s.
 */
public final class StateResolvers {

  /** Files of different size are modified, else their contents decide; an empty file has no content. */
  public static final StateResolver DEFAULT = new StateResolver() {
    @Override
    public FileInfo getInfo(Path path) {
      if (!Files.isRegularFile(path)) {
        return FileInfo.MISSING;
      }
      return PathUtils.getFileSize(path) > 0 ? FileInfo.HAS_CONTENT : FileInfo.NO_CONTENT;
    }

    @Override
    public FileState compare(Path l, Path r) {
      if (PathUtils.getFileSize(l) != PathUtils.getFileSize(r)) {
        return FileState.MODIFIED;
      }
      return FileComparator3.filesEqual(l, r) ? FileState.UNCHANGED : FileState.MODIFIED;
    }
  };
}
