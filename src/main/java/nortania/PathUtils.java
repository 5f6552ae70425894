/*
 * Converts between FsPath, String and java.nio Path forms, and resolves a relative FsPath against
 * a base while handling "." and ".." segments.
 */
package nortania;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PathUtils {
  private static final FsPath CURRENT_DIR = FsPath.ofAbsolute(".");
  private static final FsPath PARENT_DIR = FsPath.ofAbsolute("..");

  public static String getPathString(FsPath path) {
    return normalizePath(path.getPath());
  }

  /**
   * Only one leading slash is removed: "/a" gives "a", "/" gives ".", and "//a" gives "/a".
   */
  public static String normalizePath(String path) {
    if (path.startsWith("/")) {
      path = path.substring(1);
    }
    if (path.isEmpty()) {
      return ".";
    }
    return path;
  }

  @Nullable
  public static FsPath relativePathBetween(Path ancestor, Path path) {
    // Path.startsWith compares whole name elements, so an ancestor "a/b" does not cover "a/bc".
    if (!path.startsWith(ancestor)) return null;
    String relPath = ancestor.relativize(path).toString();
    // Platform separators become '/', so the result has the same form on every OS.
    return FsPath.ofAbsolute(relPath.replace(File.separatorChar, '/'));
  }

  @Nullable
  public static FsPath resolvePath(@NotNull FsPath parent,
                                   @NotNull FsPath child) {
    // Consumes child one leading segment at a time until it is used up. Example: parent "x/y" with
    // child "../z" climbs to "x" and then appends "z", giving "x/z".
    while (!child.isRoot()) {
      FsPath segment = child.getFirstSegment();
      child = child.relativize(segment);
      if (segment.equals(CURRENT_DIR)) {
        continue;
      }
      else if (segment.equals(PARENT_DIR)) {
        // A ".." that climbs past the top of parent makes the whole result null rather than
        // stopping at the top.
        if (parent.getParent() == null) {
          return null;
        }
        parent = parent.getParent();
        continue;
      }
      if (segment.getName().equals(".")) {
        // a segment named "." is replaced by its parent
        segment = segment.requireParent();
      }

      parent = parent.append(segment);
    }
    return parent;
  }

}
