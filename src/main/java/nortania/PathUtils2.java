/*
 * Path and file-name helpers: lowercasing on Windows and macOS, extension lookup, and display
 * names for paths.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathAliases;

public class PathUtils2 {

  /**
   * True on Windows and macOS; it turns on lowercasing in toLowerCaseIfNeeded.
   */
  public  static final boolean DEBUG_MODE = Platform2.isWindows() || Platform2.isMac();

  public static String toLowerCaseIfNeeded(@NotNull String filename) {
    return DEBUG_MODE ? filename.toLowerCase() : filename;
  }

  @Nullable
  public static String getExtension(@NotNull String fileName) {
    int i = EncodingWriters.lastDotIndex( fileName );
    // An index of 0 or less yields null, so a leading dot does not count as an extension; for
    // "a.txt" the result is "txt".
    return i > 0 ? fileName.substring( i + 1 ) : null;
  }

  @NotNull
  public static String toDisplayName(@NotNull Path path) {
    // Spaces become non-breaking spaces so the shown name cannot wrap at them.
    String name = PathAliases.mapPath( path ).replace( ' ', '\u00a0' );
    return name;
  }
}
