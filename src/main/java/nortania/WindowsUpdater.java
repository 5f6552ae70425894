/*
 * Carries out the Windows side of an update. It unpacks the runtime by running its self-extracting
 * archive, writes a batch file that runs the Java updater with javaw.exe, and starts that batch
 * file directly or elevated. For the elevated path it uses a configured helper when
 * UpdaterLauncher.updaterExecutable is set, otherwise PowerShell Start-Process with RunAs. It then
 * passes the script semaphore, which the batch file deletes first, to
 * PlatformUpdater.awaitScriptStart. The direct path only reports whether cmd.exe started.
 */
package nortania;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Launches the updater on Windows through a batch file; elevation goes through a UAC prompt.
 */
final class WindowsUpdater implements PlatformUpdater {

  @Override
  public boolean requiresBundledJre() {
    return false;
  }

  @Override
  @NotNull
  public String getJreEntry() {
    return "jre";
  }

  @Override
  @NotNull
  public Path createJreStaging(@NotNull Path updaterDirectory) throws IOException {
    // Only the path of the runtime archive inside the updater directory is returned; nothing is
    // written.
    return updaterDirectory.resolve("sy-jre.exe");
  }

  @Override
  public void installJre(@NotNull Path jreStaging, @NotNull Path jreDirectory, @NotNull Executor executor) throws IOException {
    // the runtime archive is a self-extracting executable
    PlatformUpdater.runToCompletion(List.of(PathUtils.getAbsolutePathString(jreStaging), "x", "-o" + PathUtils.getAbsolutePathString(jreDirectory)),
      jreDirectory, executor);
  }

  @Override
  public void prepareFiles(@NotNull UpdateManifest manifest, @NotNull Path updaterDirectory, @NotNull Path repoDirectory) throws IOException {
    PlatformUpdater.checkRepository(manifest, repoDirectory);
  }

  @Override
  @NotNull
  public Path createLauncher(@NotNull String arguments, @NotNull Path executable, @NotNull Path installDirectory, @NotNull Path jreDirectory,
                             @NotNull Path updaterDirectory, @NotNull Path failureFile, @NotNull Path outputFile, @NotNull Path javaSemaphore,
                             @NotNull Path scriptSemaphore, boolean elevated) throws IOException {
    final Path script = updaterDirectory.resolve(UpdaterLauncher.updaterPrefix + ".cmd");
    try (Writer out = PathUtils.openWriter(script)) {
      // Lines end in CRLF, and echo off keeps the commands themselves out of the captured output.
      out.write("@echo off\r\n");
      out.write("del " + quote(scriptSemaphore) + "\r\n");
      // cd /d also switches the drive when the updater directory is on a different drive from the
      // current one.
      out.write("cd /d " + quote(updaterDirectory) + "\r\n");
      out.write(quote(jreDirectory.resolve("bin\\javaw.exe")) + " " + arguments + " > " + quote(outputFile) + " 2>&1\r\n");
      // if errorlevel 1 holds for any exit code of 1 or more.
      out.write("if errorlevel 1 (\r\n");
      out.write("  echo UPDATER2: updater process failed with exit code %errorlevel% >> " + quote(failureFile) + "\r\n");
      out.write("  type " + quote(outputFile) + " >> " + quote(failureFile) + "\r\n");
      out.write(")\r\n");
    }
    return script;
  }

  @Override
  public boolean runElevated(@NotNull Path script, @NotNull Path executable, @NotNull Path installDirectory, @NotNull Path updaterDirectory,
                             int targetBuild, @NotNull Path updateDirectory, long pid, @NotNull Path sourceDirectory, @Nullable Path settingsPath,
                             @NotNull Path failureFile, @NotNull Path outputFile, @NotNull Path errorFile, @NotNull Path scriptSemaphore,
                             @NotNull Path javaSemaphore, @NotNull UpdateManifest manifest, @NotNull Path repoDirectory)
    throws IOException, InterruptedException {
    final List<String> command = new ArrayList<>();
    if (UpdaterLauncher.updaterExecutable != null) {
      // a configured helper which requests elevation itself
      command.add(UpdaterLauncher.updaterExecutable);
      // The helper gets the absolute script path as its only argument.
      command.add(PathUtils.getAbsolutePathString(script));
    }
    else {
      command.add("powershell.exe");
      command.add("-NoProfile");
      command.add("-NonInteractive");
      command.add("-Command");
      // The script path sits inside a PowerShell single-quoted string, so each single quote in it
      // is doubled: C:\it's becomes '"C:\it''s"'. The inner double quotes keep a path with spaces
      // as one argument for cmd.
      command.add("Start-Process -FilePath 'cmd.exe' -ArgumentList '/c','\"" + PathUtils.getAbsolutePathString(script).replace("'", "''")
        + "\"' -Verb RunAs -WindowStyle Hidden");
    }
    final ProcessBuilder processBuilder = new ProcessBuilder(command);
    processBuilder.directory(updaterDirectory.toFile());
    processBuilder.redirectOutput(outputFile.toFile());
    processBuilder.redirectError(errorFile.toFile());
    final Process process = UpdaterLauncher.startProcess(processBuilder);
    // A null process means the command could not be started, which is reported as false.
    if (process == null) {
      return false;
    }
    PlatformUpdater.awaitScriptStart(process, scriptSemaphore);
    return true;
  }

  @Override
  public boolean runLauncher(@NotNull Path updaterDirectory, @NotNull Path installDirectory, int targetBuild, @NotNull Path updateDirectory,
                             long pid, @NotNull Path sourceDirectory, @Nullable Path settingsPath, @NotNull Path script,
                             @NotNull Path outputFile, @NotNull Path errorFile) throws IOException {
    // cmd /c runs the batch file, and this method returns once the process has started, without
    // waiting for it.
    final ProcessBuilder processBuilder = new ProcessBuilder("cmd.exe", "/c", PathUtils.getAbsolutePathString(script));
    processBuilder.directory(updaterDirectory.toFile());
    processBuilder.redirectOutput(outputFile.toFile());
    processBuilder.redirectError(errorFile.toFile());
    return UpdaterLauncher.startProcess(processBuilder) != null;
  }

  @NotNull
  private static String quote(@NotNull Path path) {
    // Wraps the absolute path in double quotes, so a path with spaces such as C:\Program Files\app
    // stays one word in the batch commands.
    return "\"" + PathUtils.getAbsolutePathString(path) + "\"";
  }
}
