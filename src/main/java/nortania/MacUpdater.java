/*
 * Adapts the Unix updater to macOS. The runtime must be bundled, and elevation runs the script
 * through osascript with administrator privileges.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Launches the updater on macOS: the runtime always comes from the application bundle, elevation goes through osascript.
 */
final class MacUpdater extends UnixUpdater {

  @Override
  public boolean requiresBundledJre() {
    return true;
  }

  @Override
  @NotNull
  public String getJreEntry() {
    return "Contents/Resources/jre";
  }

  @Override
  @NotNull
  protected List<String> getElevationCommand(@NotNull Path script) {
    // The redirect and the trailing & let the shell script run in the background.
    final String shellCommand = "/bin/sh " + quote(script) + " > /dev/null 2>&1 &";
    // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
    // aren't doubled again: a"b becomes a\"b.
    return List.of("osascript", "-e",
      "do shell script \"" + shellCommand.replace("\\", "\\\\").replace("\"", "\\\"") + "\" with administrator privileges");
  }

  @Override
  @NotNull
  protected Path getJavaExecutable(@NotNull Path jreDirectory) {
    // A runtime laid out with Contents/Home wins, and otherwise the Unix lookup decides.
    final Path bundled = jreDirectory.resolve("Contents/Home/bin/java");
    return Files.isRegularFile(bundled) ? bundled : super.getJavaExecutable(jreDirectory);
  }
}
