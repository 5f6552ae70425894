/*
 * Runs an updater process. It checks the command-line arguments, sets up logging and an SWT
 * display, and then hands the rest of the work to a background executor while the calling thread
 * runs the event loop. The background work waits until the running application releases its file
 * lock and, if a process ID was passed, until that process exits. It then gives an
 * InstallationUpdater to UpdateWindow to run. Subclasses supply the window image, the directory
 * whose lock marks a running instance, and two hooks: startApplication runs once the display and
 * concurrency are set up, and initializeApplication runs when another instance holds the lock.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.Arrays;
import java.util.concurrent.Executor;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.io.PathUtils;
import com.miratra.sc.application.AppBootstrap;
import com.miratra.sc.application.InstallationPaths;

public abstract class AbstractUpdater
{
	@NotNull
	abstract public Image getImage();

	/**
	 * The returned directory is locked with FileLock inside run, both to detect a running instance
	 * and to wait for it to quit.
	 */
	protected abstract Path getRootPath(InstallationPaths appPaths);

	/**
	 * Passed to AppContext.init and used to look up the major version for the settings paths.
	 */
	private final EvaluationLicense2 applicationContext;

	protected AbstractUpdater(@NotNull final EvaluationLicense2 context)
	{
		this.applicationContext = context;
	}

	public void run(final String[] args) throws IOException
	{
		// Any count outside 4 to 6 exits with status 20. Argument order is: executable path,
		// target build, handle file, application install directory, an optional file that is
		// deleted at once, and an optional process ID.
		if (args.length < 4 || args.length > 6)
		{
			System.err.println("Invalid arguments: " + Arrays.asList(args));
			System.exit(20);
			return;
		}

		final Path targetExecutablePath = Paths.get(args[0]);
		// A non-numeric build throws NumberFormatException before the try block, so it propagates
		// out of run.
		final int targetBuild = Integer.parseInt(args[1]);
		final Path handleFile = Paths.get(args[2]);
		final Path appInstallDir = Paths.get(args[3]);
		if (args.length >= 5)
		{
			Files.deleteIfExists(Paths.get(args[4]));
		}
		Long pidObj = null;
		if (args.length >= 6)
		{
			try
			{
				// A process ID that does not parse stays null, which skips the process-shutdown
				// wait later on.
				pidObj = Long.parseLong(args[5]);
			}
			catch (final NumberFormatException ignored)
			{
				// ignore
			}
		}

		AppContext.init(this.applicationContext, Log2.getLogger("smartgit.update"), "?");
		final InstallationPaths appPaths = InstallationPaths.resolveSettingsFor(this.applicationContext.getMajorVersion(), appInstallDir);
		final Path updaterInstallDir = UpdaterLauncher.getUpdaterDirectory(appInstallDir);
		final InstallationPaths updaterPaths = InstallationPaths.of(updaterInstallDir, updaterInstallDir, appInstallDir);
		final Path updaterLogFile = updaterInstallDir.resolve("sy-log.txt");

		// This property is set before the logger configuration is loaded on the next line.
		System.setProperty("syupdater.root", PathUtils.getAbsolutePathString(updaterInstallDir));
		AppBootstrap.loadLibrary(updaterPaths, "/miratra/sy-updater.logger.properties", updaterInstallDir.resolve("sy-log.txt"));

		final Logger logger = Log2.getLogger("updater");

		logger.info(
				"\"" + targetExecutablePath + "\" " + targetBuild + " "
						+ "\"" + handleFile + "\" "
						+ "\"" + appInstallDir + "\""
		);
		LogConfigurator.logSection(logger, LogLevel.INFO);
		logger.info("Environment variables:");
		LogConfigurator.logEnvironment(logger, LogLevel.INFO);

		try
		{
			// If the handle file is missing, the updater aborts, unless the updater.ignoreHandle
			// property is set. That property defaults to whether the debug menu is enabled.
			// Returning here skips the System.exit(0) below.
			if (!PathUtils.existsNoFollowLinks(handleFile) && !SystemProperties.getBoolean("updater.ignoreHandle", Debug.isDebugMenuEnabled()))
			{
				logger.error("Handle file '" + handleFile + "' could not be found or deleted.");

				UpdaterLauncher.createFailureFile("handle file could not be found/deleted", updaterInstallDir, null);
				return;
			}
			else
			{
				final Executor executor = new ThreadPool();
				AppBootstrap.prepareSwtLibrary(updaterPaths, logger);
				if (Platform2.isMacAtLeast10_14())
				{
					// Don't follow the system theme
					System.setProperty("org.eclipse.swt.display.useSystemTheme", "false");
				}
				final Display display = AppBootstrap.createDisplay(updaterPaths);
				AppBootstrap.initConcurrency(executor);
				// Called only after the display exists and AppBootstrap.initConcurrency has
				// received the executor.
				this.startApplication();

				final Long pidFinal = pidObj;

				logger.info("Updater Root: " + updaterPaths.getInstallationDir());
				logger.info("Application Root: " + appPaths.getInstallationDir());
				logger.info("Settings: " + appPaths.getConfigDir());
				logger.info("Installation: " + targetExecutablePath);
				logger.info("Target Build: " + targetBuild);
				logger.info("Source Build: " + AppContext.getBuildNumber());
				logger.info("Source Major Version: " + AppContext.getProductName());

				LogConfigurator.logSection(logger, LogLevel.INFO);

				logger.info("Environment variables:");
				LogConfigurator.logEnvironment(logger, LogLevel.INFO);
				LogConfigurator.logClassLoader(UpdaterLauncher.class.getClassLoader(), logger, LogLevel.INFO);
				LogConfigurator.logSettings(logger, LogLevel.INFO);

				final UpdateWindow window = new UpdateWindow(executor, display, this);
				// Runs on the executor so the event loop on this thread can keep the window
				// responsive.
				executor.execute(() -> {
					this.copyOwnership(updaterInstallDir, logger);
					final Path appRoot = this.getRootPath(appPaths);
					final FileLock fileLock = new FileLock(appRoot);
					// A failed tryLock means another process holds the lock, so pidRunning is
					// true.
					final boolean pidRunning = !fileLock.tryLock(true);

					// Debug builds go on even when no running instance is found.
					if (!pidRunning && !Debug.debugBuild)
					{
						UpdaterLauncher.createFailureFile("could not detect running instance", updaterInstallDir, null);
						window.showError(null, "Update failed",
								"Could not detect running " + UserIdentity.getEmail() + " instance.",
								"There should be a running instance using settings at '" + appPaths.getConfigDir() + "'."
						);
						return;
					}

					if (pidRunning)
					{
						// initializeApplication runs in parallel on the executor while the loop
						// below polls the lock.
						executor.execute(() -> AbstractUpdater.this.initializeApplication(appPaths));

						int waitedSeconds = 0;
						int failureCounter = 0;
						// The lock is polled about once a second. The 30th failed poll in a row
						// writes a failure file, for example with retry #0, asks the user to
						// retry, and resets the count, so each later round takes another 30 polls.
						while (!fileLock.tryLock(true))
						{
							if (++waitedSeconds < 30)
							{
								ThreadUtil.sleepSeconds(1.0);
								continue;
							}
							waitedSeconds = 0;
							logger.error("Could not obtain application lock.");
							UpdaterLauncher.createFailureFile("could not obtain application lock (retry #" + failureCounter + ")", updaterInstallDir, null);
							failureCounter++;
							window.askRetry(
									"Could not exit " + UserIdentity.getEmail() + " automatically.",
									"If " + UserIdentity.getEmail() + " is still running, please exit it manually and click Retry.\n\nNote: Anti-viral tools or firewalls might block communication between this updater-process and " + UserIdentity.getEmail() + "; you may also try to adjust the configuration of these tools.\n\nIf the problem persists, please contact " + UserIdentity.getLogin() + "."
							);
						}
					}

					if (pidFinal != null)
					{
						logger.info("Waiting for process " + pidFinal + " to shutdown");
						int waitedSeconds2 = 0;
						int failureCounter2 = 0;
						// Each pass scans every process for a matching ID, with the same 30-poll
						// retry pattern as the lock wait.
						while (ProcessHandle.allProcesses().anyMatch(cph -> cph.pid() == pidFinal))
						{
							if (++waitedSeconds2 < 30)
							{
								ThreadUtil.sleepSeconds(1.0);
								continue;
							}
							waitedSeconds2 = 0;
							logger.error("Could not obtain application lock.");
							UpdaterLauncher.createFailureFile("waiting for process shutdown failed (retry #" + failureCounter2 + ")", updaterInstallDir, null);
							failureCounter2++;
							window.askRetry(
									"Could not exit " + UserIdentity.getEmail() + " automatically.",
									UserIdentity.getEmail() + " seems to be still running with process ID " + pidFinal + ". Please confirm that this is actually a " + UserIdentity.getEmail() + " process, then kill this process and retry."
							);
						}
					}

					// Verification stays on unless the variable is exactly "false", so "FALSE" or
					// an unset variable both keep it on.
					final boolean verifyChecksums = !"false".equals(System.getenv().get("SMARTGIT_UPDATER_VERIFY_CHECKSUMS"));

					// The LockChecker wraps the same FileLock the wait loop used.
					final BackgroundTask selfUpdater = new InstallationUpdater(targetExecutablePath, targetBuild, new LockChecker(fileLock), updaterLogFile, updaterInstallDir, window.createHandler(), executor, verifyChecksums);
					window.runTask(selfUpdater);
				});
				// Blocks this thread until the event loop ends, after which the process exits with
				// status 0.
				SwtThreads.runEventLoop();
			}
			System.exit(0);
		}
		catch (final Throwable e)
		{
			// Any failure is only logged here; no exit status is set on this path.
			logger.error(e.getMessage(), e);
		}
	}

	private void copyOwnership(@NotNull final Path sourcePath, @NotNull final Logger logger)
	{
		// Ownership is not copied on Windows.
		if (Platform2.isWindows())
		{
			return;
		}
		try
		{
			// The owner and group of this class's code location are applied to sourcePath. If that
			// location cannot be found, the step is logged and skipped.
			final Path classPath = ResourceUtils.getClassPath(this.getClass());
			if (classPath != null)
			{
				final PosixFileAttributes attr = Files.readAttributes(classPath, PosixFileAttributes.class);
				UpdaterLauncher.setOwnership(sourcePath, attr.owner(), attr.group(), true);
			}
			else
			{
				logger.info("Could not determine class source.");
			}
		}
		catch (final IOException e)
		{
			logger.error(e.getMessage(), e);
		}
	}

	protected abstract void startApplication();

	protected abstract void initializeApplication(final InstallationPaths appPaths);
}
