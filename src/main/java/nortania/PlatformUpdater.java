package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The platform-specific steps of launching the updater process: runtime extraction, launch script and (elevated) start.
 */
interface PlatformUpdater {

  /**
   * How long to wait for the launch script to start, e.g. while the user enters an administrator password.
   */
  long SCRIPT_START_TIMEOUT_MILLIS = 5 * 60 * 1000L;

  /**
   * Whether the updater always needs its own copy of the runtime, even if the running one is outside the installation.
   */
  boolean requiresBundledJre();

  /**
   * The path of the runtime's archive entry in the control file.
   */
  @NotNull
  String getJreEntry();

  /**
   * The file in the updater directory to which the runtime archive is copied.
   */
  @NotNull
  Path createJreStaging(@NotNull Path updaterDirectory) throws IOException;

  /**
   * Extracts the runtime archive into the given (existing) directory.
   */
  void installJre(@NotNull Path jreStaging, @NotNull Path jreDirectory, @NotNull Executor executor) throws IOException;

  /**
   * Makes sure that everything the updater process needs besides the libraries and the runtime is in place.
   */
  void prepareFiles(@NotNull UpdateManifest manifest, @NotNull Path updaterDirectory, @NotNull Path repoDirectory) throws IOException;

  /**
   * Writes the script which starts the updater process with the given Java arguments.
   */
  @NotNull
  Path createLauncher(@NotNull String arguments, @NotNull Path executable, @NotNull Path installDirectory, @NotNull Path jreDirectory,
                      @NotNull Path updaterDirectory, @NotNull Path failureFile, @NotNull Path outputFile, @NotNull Path javaSemaphore,
                      @NotNull Path scriptSemaphore, boolean elevated) throws IOException;

  /**
   * Starts the launch script with administrator rights.
   *
   * @return false if the start was declined (debug confirmation)
   */
  boolean runElevated(@NotNull Path script, @NotNull Path executable, @NotNull Path installDirectory, @NotNull Path updaterDirectory,
                      int targetBuild, @NotNull Path updateDirectory, long pid, @NotNull Path sourceDirectory, @Nullable Path settingsPath,
                      @NotNull Path failureFile, @NotNull Path outputFile, @NotNull Path errorFile, @NotNull Path scriptSemaphore,
                      @NotNull Path javaSemaphore, @NotNull UpdateManifest manifest, @NotNull Path repoDirectory)
    throws IOException, InterruptedException;

  /**
   * Starts the launch script with the rights of the current user.
   *
   * @return false if the start was declined (debug confirmation)
   */
  boolean runLauncher(@NotNull Path updaterDirectory, @NotNull Path installDirectory, int targetBuild, @NotNull Path updateDirectory,
                      long pid, @NotNull Path sourceDirectory, @Nullable Path settingsPath, @NotNull Path script,
                      @NotNull Path outputFile, @NotNull Path errorFile) throws IOException, InterruptedException;

  /**
   * Fails if a file the new installation is built from is missing in the repository.
   */
  static void checkRepository(@NotNull UpdateManifest manifest, @NotNull Path repoDirectory) throws ControlFileException {
    for (ManifestEntry entry : manifest.getSortedEntries()) {
      final String fileName = entry.getFileName();
      if (fileName != null && !Files.isRegularFile(repoDirectory.resolve(fileName))) {
        throw new ControlFileException("Repository at '" + repoDirectory + "' does not contain file '" + fileName + "'",
          "Repository does not contain file '" + fileName + "'");
      }
    }
  }

  /**
   * Runs the command in the directory and waits for it, failing on a non-zero exit code.
   */
  static void runToCompletion(@NotNull List<String> command, @NotNull Path directory, @NotNull Executor executor) throws IOException {
    final ProcessBuilder processBuilder = new ProcessBuilder(command);
    processBuilder.directory(directory.toFile());
    AppContext.getLog().info("Executing " + command + " in '" + directory + "'");
    final Process process = processBuilder.start();
    executor.execute(new ProcessOutputReader("out", process.getInputStream()));
    executor.execute(new ProcessOutputReader("err", process.getErrorStream()));
    final int exitCode;
    try {
      exitCode = process.waitFor();
    }
    catch (InterruptedException e) {
      throw new IOException(e);
    }
    if (exitCode != 0) {
      throw new IOException("'" + command.get(0) + "' failed with exit code " + exitCode + ".");
    }
  }

  /**
   * Waits until the launch script has deleted its semaphore file.
   *
   * @param starter the process which starts the script; if it ends with a non-zero exit code, the start was refused
   */
  static void awaitScriptStart(@NotNull Process starter, @NotNull Path scriptSemaphore) throws IOException, InterruptedException {
    final long end = System.currentTimeMillis() + SCRIPT_START_TIMEOUT_MILLIS;
    while (Files.exists(scriptSemaphore)) {
      if (!starter.isAlive() && starter.exitValue() != 0) {
        throw new IOException("Starting the updater with administrator rights failed (exit code " + starter.exitValue() + ").");
      }
      if (System.currentTimeMillis() > end) {
        throw new IOException("The updater did not start within " + SCRIPT_START_TIMEOUT_MILLIS / 1000 + " seconds.");
      }
      Thread.sleep(200);
    }
  }
}
