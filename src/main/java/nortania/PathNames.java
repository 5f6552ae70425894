/*
 * Helpers that turn paths into plain strings.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class PathNames {
  @NotNull
  public static String stripTrailingSeparator(@NotNull String path) {
    return TextUtil.ensureEndsWith(path, '/');
  }

  public static @NotNull String getNameWithoutRoot(@NotNull FsPath fsPath) {
    String path = fsPath.getPath();
    // Drops the first character, so "/a/b" gives "a/b", while "" or "/" gives ".".
    return path.length() < 2 ? "." : path.substring(1);
  }

}
