/*
 * Carries out the Unix side of an update. It unpacks the downloaded runtime with tar, writes a
 * shell script that runs the Java updater, and starts that script either directly or as
 * administrator through pkexec. createLauncher must run first, because runElevated and runLauncher
 * only start the script file it returns. The elevated path hands the script semaphore, which the
 * script deletes as its first command, to PlatformUpdater.awaitScriptStart before returning true.
 * The direct path returns as soon as the process is started.
 */
package nortania;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.concurrent.Executor;

import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Launches the updater on Linux and other Unix systems through a shell script; elevation goes through pkexec.
 */
class UnixUpdater implements PlatformUpdater {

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
    // Only a path inside the updater directory is returned; no file is created here.
    return updaterDirectory.resolve("sy-jre.tar.gz");
  }

  @Override
  public void installJre(@NotNull Path jreStaging, @NotNull Path jreDirectory, @NotNull Executor executor) throws IOException {
    // tar unpacks the gzip archive into jreDirectory through its -C option.
    PlatformUpdater.runToCompletion(List.of("tar", "-xzf", PathUtils.getAbsolutePathString(jreStaging), "-C", PathUtils.getAbsolutePathString(jreDirectory)),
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
    final Path script = updaterDirectory.resolve(UpdaterLauncher.updaterPrefix + ".sh");
    try (Writer out = PathUtils.openWriter(script)) {
      out.write("#!/bin/sh\n");
      out.write("rm -f " + quote(scriptSemaphore) + "\n");
      out.write("cd " + quote(updaterDirectory) + "\n");
      // The updater's standard output and error both go to outputFile, so the failure branch below
      // can copy them.
      out.write(quote(getJavaExecutable(jreDirectory)) + " " + arguments + " > " + quote(outputFile) + " 2>&1\n");
      out.write("rc=$?\n");
      out.write("if [ $rc -ne 0 ]; then\n");
      // On a non-zero exit, the exit code and the captured output are appended to failureFile, so
      // that file is only written on failure.
      out.write("  echo \"UPDATER2: updater process failed with exit code $rc\" >> " + quote(failureFile) + "\n");
      out.write("  cat " + quote(outputFile) + " >> " + quote(failureFile) + "\n");
      out.write("fi\n");
    }
    // The script is made executable by everyone and writable only by its owner.
    Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwxr-xr-x"));
    return script;
  }

  @Override
  public boolean runElevated(@NotNull Path script, @NotNull Path executable, @NotNull Path installDirectory, @NotNull Path updaterDirectory,
                             int targetBuild, @NotNull Path updateDirectory, long pid, @NotNull Path sourceDirectory, @Nullable Path settingsPath,
                             @NotNull Path failureFile, @NotNull Path outputFile, @NotNull Path errorFile, @NotNull Path scriptSemaphore,
                             @NotNull Path javaSemaphore, @NotNull UpdateManifest manifest, @NotNull Path repoDirectory)
    throws IOException, InterruptedException {
    final ProcessBuilder processBuilder = new ProcessBuilder(getElevationCommand(script));
    processBuilder.directory(updaterDirectory.toFile());
    processBuilder.redirectOutput(outputFile.toFile());
    processBuilder.redirectError(errorFile.toFile());
    final Process process = UpdaterLauncher.startProcess(processBuilder);
    // A null process means the elevation command could not be started, which is reported as false.
    if (process == null) {
      return false;
    }
    // True is returned only after PlatformUpdater.awaitScriptStart has returned for this process
    // and semaphore.
    PlatformUpdater.awaitScriptStart(process, scriptSemaphore);
    return true;
  }

  @Override
  public boolean runLauncher(@NotNull Path updaterDirectory, @NotNull Path installDirectory, int targetBuild, @NotNull Path updateDirectory,
                             long pid, @NotNull Path sourceDirectory, @Nullable Path settingsPath, @NotNull Path script,
                             @NotNull Path outputFile, @NotNull Path errorFile) throws IOException {
    // The script is run through /bin/sh, so its execute bit is not relied on here. The method
    // reports only whether the process started.
    final ProcessBuilder processBuilder = new ProcessBuilder("/bin/sh", PathUtils.getAbsolutePathString(script));
    processBuilder.directory(updaterDirectory.toFile());
    processBuilder.redirectOutput(outputFile.toFile());
    processBuilder.redirectError(errorFile.toFile());
    return UpdaterLauncher.startProcess(processBuilder) != null;
  }

  /**
   * The command which runs the script as administrator; pkexec drops the environment, so the display variables are passed on.
   */
  @NotNull
  protected List<String> getElevationCommand(@NotNull Path script) {
    final StringBuilder environment = new StringBuilder();
    UpdaterLauncher.appendEnvVar("DISPLAY", environment);
    UpdaterLauncher.appendEnvVar("XAUTHORITY", environment);
    UpdaterLauncher.appendEnvVar("WAYLAND_DISPLAY", environment);
    UpdaterLauncher.appendEnvVar("XDG_RUNTIME_DIR", environment);
    // The outer sh -c parses this line, so the text gathered by appendEnvVar is split into words
    // there, while the quoted script path stays one word.
    return List.of("/bin/sh", "-c", "pkexec env " + environment + " /bin/sh " + quote(script));
  }

  @NotNull
  protected Path getJavaExecutable(@NotNull Path jreDirectory) {
    return jreDirectory.resolve("bin/java");
  }

  @NotNull
  static String quote(@NotNull Path path) {
    // Each embedded single quote becomes '\'' (close, escaped quote, reopen), so /tmp/it's is
    // written as '/tmp/it'\''s'.
    return "'" + PathUtils.getAbsolutePathString(path).replace("'", "'\\''") + "'";
  }
}
