/*
 * Prepares a working directory and launches a separate updater process that replaces the
 * installation, then reads back how that process ended. performUpdate delegates to
 * updateInstallation, which checks that the installation can be written, loads the installed build
 * info and the target control manifest, and clears and recreates the updater directory with a
 * "sy-failed" marker. It then stages a runtime and library jars, creates handle, semaphore and
 * failure files, builds the argument string and asks the platform updater chosen in the
 * constructor for a launcher script. The launcher runs on the executor while the caller blocks on
 * a Gate. Later, markSuccess swaps the marker for "sy-success", and archiveLogAndCleanup reports
 * failure files, copies the log and deletes the leftovers through cleanupUpdaterFiles, returning
 * the outcome that the markers record.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.Executor;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;
import com.miratra.sc.application.InstallationPaths;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Prepares and launches the updater process which performs an installation update.
 */
public class UpdaterLauncher
{
	/**
	 * Update-check decisions are logged here; launch and cleanup details go to AppContext's log
	 * instead.
	 */
	private static final Logger updateCheckLog = Log2.getLogger( "sc.updateCheck" );
	public static final String installationUpdateTitle;

	/**
	 * Runs once at class load, so UserIdentity must already answer getEmail by then; the value
	 * becomes the title of the manual-update dialogs.
	 */
	static
	{
		installationUpdateTitle = UserIdentity.getEmail() + " Installation Update";
	}

	/**
	 * Files whose names start with this prefix are deleted by cleanupUpdaterFiles; it is
	 * lowercased with the default locale.
	 */
	static final String updaterPrefix = UserIdentity.getName().toLowerCase() + "-updater";
	/**
	 * Defaults to true in debug builds. When it is on, startProcess asks before each exec and the
	 * launch thread waits 3600 seconds instead of 5 before releasing the caller.
	 */
	private static final boolean showConfirmationBeforeExec = SystemProperties.getBoolean( "installation.update.showConfirmationBeforeExec", Debug.debugBuild );
	/**
	 * When false, the process ID is left off the end of the updater argument string.
	 */
	private static final boolean includeProcessId = SystemProperties.getBoolean( "installation.update.includeProcessId", true );
	/**
	 * When true, needsElevation answers true without probing the file system.
	 */
	private static final boolean forceElevation = SystemProperties.getBoolean( "installation.update.forceElevation", false );

	/**
	 * A blank or whitespace-only value becomes null and is ignored; when it is set, performUpdate
	 * replaces any installation directory passed in with this path.
	 */
	private static final @Nullable String customPath
			= TextUtil.trimToNull( SystemProperties.getProperty( "installation.update.customPath", null ) );
	/**
	 * Overrides getUpdateDirectory whenever PathUtils can turn it into a path; unlike customPath,
	 * it is not trimmed.
	 */
	private static final @Nullable String workingArea
			= SystemProperties.getProperty( "installation.update.workingArea", null );
	static final @Nullable String updaterExecutable
			= SystemProperties.getProperty( "installation.windows.updaterExecutable", null );

	/**
	 * Runs the background launch in updateInstallation and is also handed to TaskDialog.runTask
	 * and to the platform's JRE installation.
	 */
	private final Executor executor;
	/**
	 * Fixed in the constructor by operating system. It names and installs the staged runtime,
	 * prepares extra files, writes the launcher script and runs it, either elevated or not.
	 */
	private final PlatformUpdater platformUpdater;

	/**
	 * Processes failure files, archives the updater log and cleans up the given updater directory.
	 *
	 * @return <code>null</code> if the updater directory does not exist or contains no result marker
	 */
	public static @Nullable Boolean archiveLogAndCleanup( Path logFile, Path updaterDir )
	{
		// A missing directory means no update ran, so no failure files are reported and nothing is
		// cleaned.
		if( !Files.isDirectory( updaterDir ) )
		{
			return null;
		}

		// Failure files are reported before cleanup because cleanupUpdaterFiles deletes every
		// "sy-" file without reading it.
		processFailureFiles( updaterDir );

		Path log = updaterDir.resolve( "sy-log.txt" );
		if( !Files.isRegularFile( log ) )
		{
			// Falls back to the rotated log when the primary log is missing; if neither exists,
			// nothing is copied.
			log = updaterDir.resolve( "sy-log.txt.0" );
		}
		if( Files.isRegularFile( log ) )
		{
			try
			{
				// A failed copy is only logged, and cleanup still runs afterwards, so the
				// updater's log is lost in that case.
				EncodingWriters.copyFile( log, logFile );
			}
			catch( IOException e )
			{
				AppContext.getLog().warn( e.getMessage(), e );
			}
		}

		// False when "sy-failed" was present, true when only "sy-success" was, and null when
		// neither marker was found.
		return cleanupUpdaterFiles( updaterDir );
	}

	/**
	 * Returns the updater directory within the given directory.
	 */
	public static Path getUpdaterDirectory( Path installDir )
	{
		// Only resolves the path; the directory is created later by createUpdaterDirectory.
		return installDir.resolve( "updater" );
	}

	/**
	 * Creates a failure file in given directory.
	 *
	 * @return <code>null</code> .. creation failed
	 */
	public static @Nullable Path createFailureFile( @NotNull String description, @NotNull Path directory, @Nullable Throwable details )
	{
		try
		{
			// The random suffix keeps several failures from overwriting one another, and the
			// "sy-failure-" prefix is what processFailureFiles scans for.
			Path failureFile = Files.createTempFile( directory, "sy-failure-", "" );
			// Line breaks in the description become spaces so the whole description stays on the
			// first line, for example "a\r\nb" turns into "a\n\nb" and then "a  b"; the "UPDATER"
			// start means processFailureFiles sends the text without adding its unknown header.
			try( Writer out = PathUtils.openWriter( failureFile ) )
			{
				/*
				 * The first line holds the description, followed by the stack trace.
				 */
				out.write( "UPDATER2: "
						+ description.replace( '\r', '\n' ).replace( '\n', ' ' )
						+ "; build=" + AppContext.getBuildNumber() + "\n" );
				// The stack trace belongs to a fresh UpdateException that wraps details as its
				// cause, so the report shows both where this file was written and the original
				// failure.
				BugFileReporter.writeStackTrace( new UpdateException( description, description, "", details, false, true ), out, null );
			}
			return failureFile;
		}
		catch( IOException ioException )
		{
			// On an I/O error the caller gets null, and a temp file that was already created is
			// left in place.
			AppContext.getLog().error( ioException.getMessage(), ioException );
		}

		return null;
	}

	/**
	 * Sets owner and group for a given path and all files that it contains.
	 */
	public static void setOwnership( Path path, UserPrincipal owner, GroupPrincipal group, boolean ignoreFailures ) throws IOException
	{
		AppContext.getLog().info( "Setting owner=" + owner.getName() + " and group=" + group.getName() + " to " + path );

		List<Path> files = new ArrayList<>();
		files.add( path );

		// A plain file is changed alone, while a directory is changed together with everything
		// listEnumerated recursively beneath it.
		if( Files.isDirectory( path ) )
		{
			files.addAll( EncodingWriters.listFilesRecursively( path ) );
		}

		for( Path file : files )
		{
			AppContext.getLog().info( " to file '" + file + "'" );
			try
			{
				// The owner is set before the group for each file, so a failure on the group can
				// leave a file with only its owner changed.
				PosixFileAttributeView view = Files.getFileAttributeView( file, PosixFileAttributeView.class );
				view.setOwner( owner );
				view.setGroup( group );
			}
			catch( IOException ioException )
			{
				// With ignoreFailures the loop goes on to the next file; otherwise the first
				// failure aborts and files already handled keep their new ownership.
				if( ignoreFailures )
				{
					AppContext.getLog().warn( ioException.getMessage() );
				}
				else
				{
					throw ioException;
				}
			}
		}
	}

	/**
	 * Marks an update as successfully finished.
	 */
	public static void markSuccess( Path updateDirectory ) throws IOException
	{
		// No directory means nothing to mark, and the method returns without an error.
		if( !Files.isDirectory( updateDirectory ) )
		{
			return;
		}
		// "sy-failed" must go first because cleanupUpdaterFiles lets that marker win over
		// "sy-success", so leaving it would report a failed update.
		Files.deleteIfExists( updateDirectory.resolve( "sy-failed" ) );
		PathUtils.createNewFile( updateDirectory.resolve( "sy-success" ) );
	}

	/**
	 * Same check as ensureWritable, but a failure is also passed to logFailure before it is
	 * rethrown.
	 */
	public static void requireWritable( @NotNull Path installDir, @NotNull String appName ) throws UpdateException
	{
		try
		{
			ensureWritable( installDir, appName );
		}
		catch( UpdateException updateException )
		{
			logFailure( updateException );
			throw updateException;
		}
	}

	/**
	 * Does not report failures itself; inside updateInstallation, performUpdate's logFailure
	 * reports them once.
	 */
	public static void ensureWritable( @NotNull Path installDir, @NotNull String appName ) throws UpdateException
	{
		failIfReadOnly( installDir, appName );
	}

	/**
	 * The updater directory is the "updater" subdirectory of this path. Without a usable working
	 * area it is the user's config directory for UserIdentity's name and domain.
	 */
	public static @NotNull Path getUpdateDirectory()
	{
		Path customDirectory = PathUtils.toPathOrNull( workingArea );
		if( customDirectory != null )
		{
			return customDirectory;
		}
		Path configDir = BootloaderUtils.getUserConfigDir( UserIdentity.getName(), UserIdentity.getDomain() );
		return configDir;
	}

	/**
	 * Windows is tested before macOS, and every other system gets the Unix updater.
	 */
	public UpdaterLauncher( @NotNull Executor executor )
	{
		this.executor = executor;

		if( Platform2.isWindows() )
		{
			platformUpdater = new WindowsUpdater();
		}
		else if( Platform2.isMac() )
		{
			platformUpdater = new MacUpdater();
		}
		else
		{
			platformUpdater = new UnixUpdater();
		}
	}

	/**
	 * Must not run on the SWT thread because it blocks until the background launch opens its gate,
	 * which can take 5 seconds or more.
	 */
	public void performUpdate( @NotNull Path installDir, int targetBuild, String targetSrcName, @NotNull TextReporter progress ) throws UpdateException
	{
		SwtThreads.checkNotSwtThread();

		// The customPath property overrides the directory passed in, including the install root
		// used by both task entry points.
		if( customPath != null )
		{
			installDir = Paths.get( customPath );
		}

		try
		{
			updateInstallation( installDir, targetBuild, targetSrcName, progress );
		}
		catch( UpdateCancelledException updateCancelledException )
		{
			// Cancellation is passed on without reaching logFailure; all other update failures are
			// reported first and then rethrown.
			throw updateCancelledException;
		}
		catch( UpdateException updateException )
		{
			logFailure( updateException );
			throw updateException;
		}
	}

	/**
	 * Returns false without updating when there is no pending update, when its build is not newer,
	 * when the update check is disabled, when the license date check fails, or when the user
	 * declines; otherwise it returns resumeUpgrade's result.
	 */
	public boolean applyPendingUpgrade( final @NotNull UpdateManager updateManager, final @NotNull Runnable onDone, final @NotNull EvaluationLicense2 license, final @Nullable Date today, final @NotNull UpdateState updateState, final @NotNull ShellProvider shellProvider )
	{
		// The confirmation below blocks until the user answers, so the SWT thread is refused here.
		SwtThreads.checkNotSwtThread();

		final int currentBuild = license.getBuildNumber();
		Triple<String, Integer, Date> pendingUpdate = updateManager.getPendingUpdate();
		if( pendingUpdate == null )
		{
			return false;
		}

		// The pending triple holds the version label in first, the build in second and a date in
		// third; for example, with a current build of 1200, a pending build of 1200 returns false
		// and 1201 goes on.
		Integer pendingBuild = pendingUpdate.second;
		if( pendingBuild == null || pendingBuild <= currentBuild )
		{
			return false;
		}

		if( updateState.getMode() == ActionType.NONE )
		{
			updateCheckLog.info( "Pending upgrade will be ignored because the Update Check has been disabled in the Preferences." );
			return false;
		}

		if( !LicenseChecker.isNotAfter( today, pendingUpdate.third ) )
		{
			updateCheckLog.error( "License does not allow upgrade. Cancelling upgrade now." );
			// The stored upgrade is cleared before returning false, unlike the earlier early
			// exits, which leave it in place.
			updateManager.clearUpgradeIfPresent();

			return false;
		}

		// Blocks this thread until the dialog closes and is true only when the user chose "Upgrade
		// Now".
		boolean okPressed = BlockingResultWaiter.waitForSuccess( () ->
		{
			return new ConfirmationDialog(
					"scUpdateInstallationUpgrade",
					"Upgrade " + UserIdentity.getEmail(),
					"Do you want to upgrade " + UserIdentity.getEmail() + " now?",
					"The new version " + pendingUpdate.first + " (build "
							+ pendingBuild + ") has been downloaded which needs to be installed.", "Upgrade Now", false, shellProvider );
		} );

		if( !okPressed )
		{
			return false;
		}

		// resumeUpgrade supplies the installation name, target source name and build; the task
		// dialog is opened through syncExec on the SWT thread.
		return updateManager.resumeUpgrade( ( installationName, targetSrcName, targetBuild ) -> SwtThreads.syncExec( () ->
		{
			TaskDialog.runTask( ( progress, log ) ->
			{
				Path launchPath = BootloaderUtils.getInstallRoot();
				try
				{
					performUpdate( launchPath, targetBuild, targetSrcName, progress );
				}
				catch( UpdateCancelledException updateCancelledException )
				{
					// After a cancellation the pending upgrade is not cleared; only onDone runs.
					onDone.run();
				}
				catch( UpdateException updateException )
				{
					// A retryable failure is logged at info and shown in a deferred info dialog,
					// and any other failure is logged as an error and shown in a blocking failure
					// dialog; both clear the upgrade.
					if( updateException.getRetryable() )
					{
						AppContext.getLog().info( updateException.getMessage() );

						SyncDialogs.runSyncDeferred(
								"scUpdateInstallationResumeInfo", UpdateTexts.getUpgradeButton(), updateException.getMessage(), updateException.getDetails(), true, shellProvider );
					}
					else
					{
						AppContext.getLog().error( updateException.getMessage(), updateException );
						SyncDialogs.runSyncBlocking(
								"scUpdateInstallationResumeFailure",
								UpdateTexts.getUpgradeButton(),
								updateException.getMessage(),
								updateException.getDetails(), true, shellProvider );
					}

					updateManager.clearUpgrade();
					onDone.run();
				}

				// This task returns no follow-up dialog, unlike the one in
				// createInstallationUpdateTask.
				return null;
			}, executor, UpdateTexts.getUpgradeButton(), false, true, shellProvider );

		} ) );
	}

	/**
	 * Returns null, so no task is offered, when BootloaderUtils reports no checksums; otherwise
	 * the returned Runnable opens a task dialog when it runs.
	 */
	public @Nullable Runnable createInstallationUpdateTask( EvaluationLicense2 currentLicense, ShellProvider shellProvider )
	{
		if( !BootloaderUtils.hasChecksums() )
		{
			return null;
		}

		return () ->
		{
			TaskDialog.runTask( ( progress, log ) ->
			{
				// The task returns either null or a callback that the task dialog uses to show a
				// result dialog.
				progress.setText( Messages.get( "Preparing installation update" ) );

				Path srcDirectory = BootloaderUtils.resolveInSourceDir( UserIdentity.getName(), UserIdentity.getDomain(), currentLicense.getMajorVersion() );
				int currentBuild = currentLicense.getBuildNumber();

				/* Ensure there are builds in the directory. */
				Path controlPath = BootloaderUtils.getControlFile( srcDirectory, currentBuild );
				// A missing control file for the current build means the local update cache holds
				// nothing to install, so a dialog callback is returned and performUpdate is never
				// called.
				if( !Files.isRegularFile( controlPath ) )
				{
					return dialog -> SyncDialogs.runSyncWithOptions( "scUpdateInstallationUpdateNotPossible", installationUpdateTitle, "Updating installation not possible.",
							"The local 'update-cache' does not contain any (newer) builds.", true, dialog );
				}

				try
				{
					Path launchPath = BootloaderUtils.getInstallRoot();
					// The target is the license's own build and major version; updateInstallation
					// rejects it as up-to-date when the installed build is the same or newer,
					// unless same-build upgrades are forced.
					performUpdate( launchPath, currentBuild, currentLicense.getMajorVersion(), progress );
					return null;
				}
				catch( UpdateCancelledException updateCancelledException )
				{
					// Cancellation is only logged and falls through to return null, so no dialog
					// appears.
					AppContext.getLog().info( updateCancelledException.getMessage() );
				}
				catch( UpdateException updateException )
				{
					AppContext.getLog().error( updateException.getMessage(), updateException );

					return dialog ->
					{
						// Retryable failures get an asynchronous info dialog, and the others get a
						// failure dialog with options.
						if( updateException.getRetryable() )
						{
							SyncDialogs.runSyncAsync(
									"scUpdateInstallationUpdateManuallyInfo",
									installationUpdateTitle,
									updateException.getMessage(), updateException.getDetails(), true, dialog );
						}
						else
						{
							SyncDialogs.runSyncWithOptions( "scUpdateInstallationUpdateManuallyFailure",
									installationUpdateTitle,
									updateException.getMessage(), updateException.getDetails(), true, dialog );
						}
					};
				}

				return null;

			}, executor, installationUpdateTitle, false, false, shellProvider );
		};
	}

	@SneakyThrows
	private void updateInstallation( @NotNull Path installDir, int targetBuild, @NotNull String targetSrcName, @NotNull TextReporter progress ) throws UpdateException
	{
		AppContext.getLog().info( "updating '" + PathUtils.getAbsolutePathString( installDir ) + "' to build " + targetBuild + ", major version " + targetSrcName );

		// The write check comes before anything on disk is touched.
		ensureWritable( installDir, UserIdentity.getEmail() );

		// The source directory belongs to the target major version, and the control file describes
		// the target build within it.
		Path srcPath = BootloaderUtils.resolveInSourceDir( UserIdentity.getName(), UserIdentity.getDomain(), targetSrcName );

		Path controlPath = BootloaderUtils.getControlFile( srcPath, targetBuild );

		/* read current and target build info */
		BuildInfo2 buildInfo;
		UpdateManifest manifest;
		try
		{
			// Failing to read either the installed build info or the target manifest is reported
			// as a damaged installation.
			buildInfo = BootloaderUtils.readBuildInfo( installDir );

			try( InputStream in = Files.newInputStream( controlPath ) )
			{
				manifest = UpdateManifest.loadUnsigned( in );
			}
		}
		catch( IOException exception )
		{
			throw new UpdateException( "Installation damaged.", "damaged", exception.getMessage(), exception, false, true );
		}

		int currentBuild = buildInfo.getBuildNumber();
		// Example: installed build 1500 with target 1500 throws unless forceUpgradeToSameBuild is
		// set, while target 1501 goes on.
		if( currentBuild >= targetBuild && !UpdateManager.forceUpgradeToSameBuild )
		{
			throw new UpdateException( "Installation is already up-to-date.", "up-to-date", "The installation at '" + PathUtils.getAbsolutePathString( installDir ) + "' is already at build #" + currentBuild + ".", null, true, true );
		}

		Path repoPath = BootloaderUtils.getRepoDir( UserIdentity.getName(), UserIdentity.getDomain() );

		Path updateDirectory = getUpdateDirectory();
		Path updaterDirectory = getUpdaterDirectory( updateDirectory );

		// Removes leftovers from an earlier run so they cannot mix with the new one; this cleanup
		// never throws.
		cleanupUpdaterFiles( updaterDirectory );

		try
		{
			if( Files.exists( updaterDirectory ) )
			{
				// Anything still present, such as a locked file or a name the cleanup ignores,
				// aborts the run with a request to remove the directory by hand.
				if( !EncodingWriters.listFiles( updaterDirectory ).isEmpty() )
				{
					throw new UpdateException( "Clearing updater directory failed.", "clearing updater directory", "Please get rid of '" + updaterDirectory + "' manually and retry the upgrade.", null, true, true );
				}
			}
		}
		catch( IOException ioException )
		{
			updateCheckLog.error( ioException.getMessage(), ioException );

			throw new UpdateException( "Clearing updater directory failed.", "clearing updater directory", "Please get rid of '" + updaterDirectory + "' manually and retry the upgrade.", null, true, true );
		}

		// The "sy-failed" marker is created up front, so a run that never reaches markSuccess
		// reads as failed during cleanup.
		createUpdaterDirectory( updaterDirectory );

		// By default the updater runs on the same runtime as this process.
		Path jrePath = Paths.get( System.getProperty( "java.home" ) );

		// A runtime that sits inside the installation would be replaced by the update itself, so
		// the manifest's runtime archive is staged and installed into "sy-jre"; some platforms
		// always require this step.
		if( isJreInInstallation( jrePath, installDir ) || platformUpdater.requiresBundledJre() )
		{
			String jreName = platformUpdater.getJreEntry();
			ManifestEntry jre = manifest.getEntry( FsPath.ofAbsolute( jreName ) );

			if( jre == null )
			{
				throw new UpdateException( "Installation source damaged.", "jre not found", "Could not find 'jre'-entry in control file.", null, false, true );
			}

			try
			{
				Path jreStaging = platformUpdater.createJreStaging( updaterDirectory );

				String jreFilename = jre.getFileName();
				if( jreFilename == null )
				{
					throw new UpdateException( "Installation source damaged.", "jre has no repository name", "Configuration file is damaged", null, false, true );
				}

				// The manifest entry's file name is looked up in the shared repository directory
				// and not in the source directory.
				Path jreSrc = repoPath.resolve( jreFilename );
				if( !Files.isRegularFile( jreSrc ) )
				{
					throw new UpdateException( "Installation source damaged.", "jre file not found: " + jreFilename, "Could not find '" + jreSrc + "'.", null, false, true );
				}

				EncodingWriters.copyFile( jreSrc, jreStaging );

				jrePath = createDirectoryIn( updaterDirectory, "sy-jre" );
				platformUpdater.installJre( jreStaging, jrePath, executor );

				// The control file is copied into "sy-jre" so that cleanupJreDirectory can later
				// find out from the manifest which files to delete.
				EncodingWriters.copyFile( controlPath, jrePath.resolve( "sy-control" ) );
			}
			catch( IOException exception2 )
			{
				throw new UpdateException( "Runtime environment creation failed.", "jre extraction failed", exception2.getMessage(), exception2, false, true );
			}
		}

		/* Prepare the remaining files. */
		try
		{
			// The platform updater adds whatever extra files it needs from the manifest and
			// repository.
			platformUpdater.prepareFiles( manifest, updaterDirectory, repoPath );
		}
		catch( IOException ioException )
		{
			throw new UpdateException( "Failed to prepare further files.", "further files failed", ioException.getMessage(), ioException, false, true );
		}

		try
		{
			// createFile fails if a file already exists, which the emptied directory rules out
			// here; the regular-file check is a second guard.
			Path handle = createFileIn( updaterDirectory, "sy-handle" );
			if( !Files.isRegularFile( handle ) )
			{
				throw new UpdateException( "Could not create handle '" + PathUtils.getAbsolutePathString( handle ) + "'.", "handle file creation failed", "Make sure that the permissions are correct.", null, false, true );
			}

			/* This failure file is passed to the launcher. */
			Path launcherFailureFile = createFileIn( updaterDirectory, "sy-failure-launcher.txt" );
			// Both failure files must start empty, because processFailureFiles only reports files
			// larger than zero bytes.
			if( !Files.isRegularFile( launcherFailureFile ) || PathUtils.getFileSize( launcherFailureFile ) != 0 )
			{
				throw new UpdateException( "Could not create failure file '" + PathUtils.getAbsolutePathString( launcherFailureFile ) + "'.", "failure file creation failed", "Make sure that the permissions are correct.", null, false, true );
			}

			/* This failure file is passed to the elevated updater. */
			Path invokerFailureFile = createFileIn( updaterDirectory, "sy-failure-invoker.txt" );
			if( !Files.isRegularFile( invokerFailureFile ) || PathUtils.getFileSize( invokerFailureFile ) != 0 )
			{
				throw new UpdateException( "Could not create failure file '" + PathUtils.getAbsolutePathString( invokerFailureFile ) + "'.", "failure file creation failed", "Make sure that the permissions are correct.", null, false, true );
			}

			/* create a classpath-string with all dependencies */
			Pair<?, List<Path>> config;
			{
				Properties bootProperties = BootloaderUtils.loadBootProperties();
				/* There may be additional jars included in the boot-jar.
				 * If the property is missing, we add it here.
				 */
				if( !bootProperties.containsKey( "smartboot.additionalJars" ) )
				{
					// The default value is added only when the boot properties lack the key, and
					// an existing value is kept.
					bootProperties.put( "smartboot.additionalJars", "org.eclipse.swt.$G.$P.jar" );
				}

				/* Enforce switching to 64-bit */
				if( manifest.getExecutable32bit().contains( "32" ) && !manifest.getExecutable64bit().contains( "64" ) )
				{
					// This flag is set only when the 32-bit executable name contains "32" and the
					// 64-bit name lacks "64".
					bootProperties.put( "smartboot.force64Bit", "true" );
				}

				// The second element of the configuration is the list of jar files the updater
				// needs on its classpath.
				config = BootloaderUtils.readConfiguration( controlPath, repoPath, bootProperties );
			}

			StringBuilder jarsPath = new StringBuilder();

			Path libDirectory = createDirectoryIn( updaterDirectory, "sy-lib" );

			// Each jar is copied under a "sy-" name into "sy-lib", which matches the names
			// cleanupLibDirectory deletes.
			for( Path file: config.second )
			{
				String name = PathUtils.getFileNameString( file );
				int dot0 = name.lastIndexOf( '.' );
				if( dot0 > 0 )
				{
					int dot1 = name.lastIndexOf( '.', dot0 - 1 );
					if( dot1 > 0 )
					{
						// Strips a suffix that follows ".jar": "x.jar.gz" has its last dot before
						// "gz" and the one before it ahead of "jar", so it becomes "x.jar"; plain
						// "x.jar" has no earlier dot and stays unchanged.
						if( name.substring( dot1 + 1, dot0 ).equals( "jar" ) )
						{
							name = name.substring( 0, dot0 );
						}
					}
				}

				Path dest = libDirectory.resolve( "sy-" + name );
				EncodingWriters.copyFile( file, dest );

				// Entries are separated by the platform path separator, ';' on Windows and ':'
				// elsewhere, with none before the first entry.
				if( jarsPath.length() > 0 )
				{
					jarsPath.append( File.pathSeparatorChar );
				}
				jarsPath.append( PathUtils.getAbsolutePathString( dest ) );
			}

			/* create paths and files */
			String classpath = jarsPath.toString();
			// The launcher's standard output goes to the first file, and the output and error
			// streams of the started process go to the other two.
			Path output = createFileIn( updaterDirectory, "sy-out.txt" );
			Path outerr = createFileIn( updaterDirectory, "sy-out2.txt" );
			Path error = createFileIn( updaterDirectory, "sy-err.txt" );

			// Both semaphore files are handed to the launcher script and to the elevated run, and
			// the Java semaphore is also passed to the updater as an argument.
			Path javaSemaphoreFile = createFileIn( updaterDirectory, "sy-javaSemaphore" );
			if( !Files.isRegularFile( javaSemaphoreFile ) )
			{
				throw new UpdateException( "Could not create semaphore-file '" + javaSemaphoreFile + "'.", "java-semaphore file could not be created.", "Make sure that the permissions are correct.", null, false, true );
			}

			Path scriptSemaphoreFile = createFileIn( updaterDirectory, "sy-scriptSemaphore" );
			if( !Files.isRegularFile( scriptSemaphoreFile ) )
			{
				throw new UpdateException( "Could not create semaphore-file '" + scriptSemaphoreFile + "'.", "script-semaphore file could not be created.", "Make sure that the permissions are correct.", null, false, true );
			}

			String finalExe = manifest.getExecutable64bit();
			// A leading slash is dropped because Path.resolve with an absolute path would ignore
			// installDir; "/bin/app" becomes installDir/bin/app.
			Path finalExePath = installDir.resolve( finalExe.startsWith( "/" ) ? finalExe.substring( 1 ) : finalExe );

			/* determine if we need elevation */
			boolean needElevation = needsElevation( installDir );
			// needsElevation throws an IOException for an installation at the file system root,
			// and the handler below turns it into "Launching updater failed".
			AppContext.getLog().info( "elevation required: " + needElevation );

			if( Platform2.isWindows() && needElevation )
			{
				// This marker is written only on Windows and only when elevation is needed.
				PathUtils.createNewFile( updaterDirectory.resolve( "sy-check-elevation" ) );
			}

			final long pid;
			try
			{
				// Any failure here, such as ProcessHandle being unavailable on an old runtime,
				// becomes a non-retryable update error.
				pid = ProcessHandle.current().pid();
			}
			catch( Exception exception )
			{
				throw new UpdateException( "Could not determined process ID.", "process-id-could-not-be-determined", "Are you running " + UserIdentity.getEmail() + " with a recent JRE?", exception, false, true );
			}

			Path sourceDirectory = BootloaderUtils.getSourceDirectory( UserIdentity.getName(), UserIdentity.getDomain() );
			// A settings path is only passed on when the settings system property is set.
			Path settingsPath = getConfiguredPath();

			String args = buildUpdaterArguments( installDir, targetBuild, sourceDirectory, handle, settingsPath, classpath, AppContext.getInstallId(), updateDirectory, javaSemaphoreFile, pid );

			Path script = platformUpdater.createLauncher(
					args,
					finalExePath,
					installDir,
					jrePath,
					updaterDirectory,
					launcherFailureFile,
					output,
					javaSemaphoreFile,
					scriptSemaphoreFile,
					needElevation );

			progress.setText( Messages.get( "Waiting for updater-process to start up" ) );

			AppContext.getLog().info( "starting updater " + script );

			/* Start the updater in the background and wait until the launch has finished. */
			Gate gate = new Gate( false );
			// A one-element array lets the lambda pass an exception back to this thread; only I/O
			// errors and interruptions are recorded.
			IOException[] errorRef = new IOException[]{ null };

			executor.execute( () ->
			{
				try
				{
					boolean ready;
					if( needElevation )
					{
						// The elevated run also receives the manifest, the repository, the invoker
						// failure file and both semaphores, which the plain launcher run does not
						// get.
						ready = platformUpdater.runElevated(
								script,
								finalExePath,
								installDir,
								updaterDirectory,
								targetBuild,
								updateDirectory,
								pid,
								sourceDirectory,
								settingsPath,
								invokerFailureFile,
								outerr,
								error,
								scriptSemaphoreFile,
								javaSemaphoreFile,
								manifest,
								repoPath );
					}
					else
					{
						ready = platformUpdater.runLauncher(
								updaterDirectory,
								installDir,
								targetBuild,
								updateDirectory,
								pid,
								sourceDirectory,
								settingsPath,
								script,
								outerr,
								error );
					}

					if( ready )
					{
						// After a successful start the gate stays closed for another 5 seconds, or
						// 3600 in confirmation mode, while the progress text says the updater is
						// starting.
						ThreadUtil.sleepSeconds( showConfirmationBeforeExec ? 3600.0 : 5.0 );
					}
				}
				catch( InterruptedException exception3 )
				{
					synchronized( errorRef )
					{
						// An interruption is wrapped as an IOException so it follows the same path
						// and becomes "Launching updater failed".
						errorRef[0] = new IOException( exception3 );
					}
				}
				catch( IOException exception4 )
				{
					synchronized( errorRef )
					{
						errorRef[0] = exception4;
					}
				}
				finally
				{
					gate.open();
				}
			} );

			gate.await();

			// Failure files written by the launcher or the invoker are reported before a recorded
			// error is rethrown, and also when there is none.
			processFailureFiles( updaterDirectory );

			if( errorRef[0] != null )
			{
				throw errorRef[0];
			}
		}
		catch( UpdateCancelledException updateCancelledException )
		{
			// Removing the marker keeps a later cleanup from counting a cancelled run as a failed
			// update.
			PathUtils.deleteFile( updaterDirectory.resolve( "sy-failed" ) );
			AppContext.getLog().info( updateCancelledException.getMessage(), updateCancelledException );
			throw updateCancelledException;
		}
		catch( UpdateException updateException )
		{
			// Logged only at info, because performUpdate reports UpdateExceptions through
			// logFailure.
			AppContext.getLog().info( updateException.describeFully(), updateException );
			throw updateException;
		}
		catch( ControlFileException controlFileException )
		{
			AppContext.getLog().info( controlFileException.getMessage(), controlFileException );
			// The control-file error key is kept as the key of the new UpdateException.
			throw new UpdateException( "Launching updater failed.", controlFileException.getErrorKey(), controlFileException.getMessage(), controlFileException, false, true );
		}
		catch( IOException ioException )
		{
			AppContext.getLog().error( ioException.getMessage(), ioException );
			throw new UpdateException( "Launching updater failed.", "launcher preparations/execution failed", ioException.getMessage(), ioException, false, true );
		}
	}

	/**
	 * Removes the files within the updater-directory and returns the result of the last update, if known.
	 * If any file couldn't be removed, no exception will be thrown but a warning will be logged.
	 *
	 * @param updaterDirectory the updater-directory
	 */
	private static @Nullable Boolean cleanupUpdaterFiles( Path updaterDirectory )
	{
		// Null means no marker file was seen; false wins over true, whatever order the files are
		// listed in.
		Boolean result = null;

		// One budget is shared by all files: the check runs with 10 down to 0, so up to 11
		// one-second waits happen before a failure is only logged.
		int retriesLeft = 10;

		for( Path file: EncodingWriters.listFiles( updaterDirectory ) )
		{
			String name = PathUtils.getFileNameString( file );

			while( true )
			{
				try
				{
					// Only directories with the three known prefixes are cleaned; any other
					// directory stays, and so does the updater directory.
					if( Files.isDirectory( file ) )
					{
						/* cleanup JRE */
						if( name.startsWith( "sy-jre" ) )
						{
							AppContext.getLog().info( "Cleaning up " + file );
							cleanupJreDirectory( file );
						}
						else if( name.startsWith( "sy-lib" ) )
						{
							AppContext.getLog().info( "Cleaning up " + file );
							cleanupLibDirectory( file );
						}
						else if( name.startsWith( "swt.tmp" ) )
						{
							AppContext.getLog().info( "Cleaning up " + file );
							cleanupSwtDirectory( file );
						}
					}
					else if( Files.isRegularFile( file ) )
					{
						if( name.equals( "sy-failed" ) )
						{
							// If "sy-success" comes first, result is true and is then overwritten
							// by false; if "sy-failed" comes first, the success test fails and the
							// success file is deleted by the "sy-" branch below.
							result = false;
							Files.deleteIfExists( file );
						}
						else if( name.equals( "sy-success" ) && result == null )
						{
							result = true;
							Files.deleteIfExists( file );
						}
						else if( name.equals( "sy-log.txt" ) || name.startsWith( "sy-" ) || name.startsWith( updaterPrefix ) || name.startsWith( "sy-updater" ) )
						{
							// Regular files that match none of these names are left, which keeps
							// the directory from being removed.
							AppContext.getLog().info( "Cleaning up " + file );
							Files.deleteIfExists( file );
						}
					}

					/* Sucessfully either deleted or skipped, stop now. */
					break;
				}
				catch( IOException ioException )
				{
					/* the updater process may still be running, so retry for a while */
					if( retriesLeft-- >= 0 )
					{
						// Waits a second before retrying the same file, and the updater may still
						// be holding it.
						AppContext.getLog().info( "Waiting for updater process to shutdown" + " (" + retriesLeft + " seconds left)" );
						ThreadUtil.sleepSeconds( 1.0 );
					}
					else
					{
						AppContext.getLog().warn( ioException.getMessage(), ioException );
						break;
					}
				}
			}
		}

		/* clean updaterdirectory */
		if( EncodingWriters.listFiles( updaterDirectory ).isEmpty() )
		{
			// The updater directory is deleted only once it is empty.
			PathUtils.deleteFile( updaterDirectory );
		}
		else
		{
			return result;
		}

		return result;
	}

	private static void failIfReadOnly( @NotNull Path path, @NotNull String applicationName ) throws UpdateException
	{
		// A Windows drive root has no parent and is not checked.
		if( Platform2.isWindows() && path.getParent() == null )
		{
			return;
		}

		// No read-only check is made on macOS 10.15 or later.
		if( Platform2.isMacAtLeast10_15() )
		{
			return;
		}

		boolean readOnly;
		try
		{
			FileStore fileStore = Files.getFileStore( path );
			readOnly = fileStore.isReadOnly();
		}
		catch( IOException ioException )
		{
			// On Windows a failure to query the file store is logged and the path treated as
			// writable; elsewhere it aborts the update.
			if( Platform2.isWindows() )
			{
				AppContext.getLog().info( ioException.getMessage(), ioException );
				return;
			}

			throw new UpdateException( ioException.getMessage(), "check for read-only file system failed", "", ioException, false, true );
		}
		if( !readOnly )
		{
			return;
		}

		String excuse;
		String hint;
		// On macOS a read-only store is explained as launching from a DMG; other systems get a
		// general message.
		if( Platform2.isMac() )
		{
			excuse = "Automatic upgrade won't work when " + applicationName + " is launched from a DMG file.";
			hint = "Please ensure to move the " + applicationName + ".app to a directory with write-access, and launch " + applicationName + " from there.";
		}
		else
		{
			excuse = "Automatic upgrade won't work when " + applicationName + " is launched from a read-only file system.";
			hint = "Please ensure to install or copy " + applicationName + " to a directory with write-access, and launch " + applicationName + " from there.";
		}

		throw new UpdateException( excuse, "read-only file system", hint, null, false, true );
	}

	private static void logFailure( UpdateException updateException )
	{
		// Only failures that are silent and not retryable are sent to the bug reporter, with
		// debugging switched off before sending.
		if( !updateException.getRetryable() && updateException.getSilent() )
		{
			BugFileReporter.setDebugging( false );
			BugFileReporter.getInstance().sendException( "UPDATER2: " + updateException.describe() + "\n", updateException );
		}
	}

	/**
	 * Creates the updater-directory and creates a "sy-failed"-file within this directory.
	 *
	 * @param updaterDirectory the updater-directory
	 * @throws UpdateException if the creation of either the directory or the "sy-failed"-file failed
	 */
	private static void createUpdaterDirectory( Path updaterDirectory ) throws UpdateException
	{
		try
		{
			// createDirectories does not fail if the directory already exists, but the marker must
			// still be created inside it.
			Files.createDirectories( updaterDirectory );
			PathUtils.createNewFile( updaterDirectory.resolve( "sy-failed" ) );
		}
		catch( IOException ioException )
		{
			throw new UpdateException(
					"Could not create updater-directory",
					"creating updater-directory failed",
					"Make sure that file system permissions are properly configured in order to have '"
							+ updaterDirectory + "' created.",
					ioException, false, true );
		}
	}

	private static boolean isJreInInstallation( Path jre, Path installationDirectory )
	{
		AppContext.getLog().info( "Checking whether JRE '" + jre + "' is contained in installation '" + installationDirectory + "'." );
		// Walks up the runtime's ancestors and compares each one as given, without normalizing;
		// for example, /opt/app/jre against /opt/app matches at the first parent.
		for( Path other = jre.getParent(); other != null; other = other.getParent() )
		{
			if( Objects.equals( other, installationDirectory ) )
			{
				return true;
			}
		}

		return false;
	}

	private static void processFailureFiles( @NotNull Path updaterDirectory )
	{
		for( Path file: EncodingWriters.listFiles( updaterDirectory ) )
		{
			String name = PathUtils.getFileNameString( file );

			try
			{
				// Only regular files with the "sy-failure-" prefix are handled, which includes the
				// launcher and invoker failure files created empty in updateInstallation.
				if( Files.isRegularFile( file ) && name.startsWith( "sy-failure-" ) )
				{
					AppContext.getLog().info( "Processing failure '" + file + "'." );
					if( PathUtils.getFileSize( file ) > 0 )
					{
						String text = Files.readString( file );

						AppContext.getLog().warn( text );
						// Text that does not start with "UPDATER" gets an "UPDATER2: <unknown>"
						// first line, so every report carries that header.
						String overwrite = text.startsWith( "UPDATER" ) ? "" : "UPDATER2: <unknown>\n";

						BugFileReporter.setDebugging( false );
						BugFileReporter.getInstance().sendReport( overwrite + text, -1, null, -1L, null );
					}

					// Empty failure files are deleted without a report; if reading fails, the file
					// stays until cleanupUpdaterFiles removes it.
					Files.deleteIfExists( file );
				}
			}
			catch( IOException ioException )
			{
				AppContext.getLog().warn( ioException.getMessage(), ioException );
			}
		}
	}

	/**
	 * Elevation is needed when a file cannot be created beside the installation, or, outside
	 * Windows, cannot be given the installation's owner and group.
	 */
	private static boolean needsElevation( Path targetDirectory ) throws IOException
	{
		if( forceElevation )
		{
			return true;
		}

		// The probe goes into the parent directory because the updater works on entries beside the
		// installation and not just inside it.
		Path top = targetDirectory.getParent();
		if( top == null )
		{
			throw new IOException( "Can't upgrade installation at file system root '" + targetDirectory + "'." );
		}

		try
		{
			Path tmpFile = Files.createTempFile( top, "examplesoft-updater", "tmp" );
			if( !Files.exists( tmpFile ) )
			{
				return true;
			}

			try
			{
				if( !Platform2.isWindows() )
				{
					// Copies owner and group from the installation directory onto the probe
					// without ignoring failures, so a denied change becomes an elevation request.
					PosixFileAttributes originalAttributes = Files.readAttributes( targetDirectory, PosixFileAttributes.class );
					setOwnership( tmpFile, originalAttributes.owner(), originalAttributes.group(), false );
				}
			}
			finally
			{
				// The probe is removed on every path, including failures.
				EncodingWriters.deleteSilently( tmpFile );
			}
		}
		catch( IOException ioException )
		{
			// Every I/O failure, including a failed temp-file creation, counts as needing
			// elevation rather than as an error.
			AppContext.getLog().info( "Elevation required: " + ioException.getMessage() );
			return true;
		}

		return false;
	}

	/**
	 * Deletes only the files the copied manifest lists under the runtime base, then removes empty
	 * directories; with no control file the directory is left alone.
	 */
	@SneakyThrows
	private static void cleanupJreDirectory( Path dir )
	{
		Path controlPath = dir.resolve( "sy-control" );
		if( !Files.isRegularFile( controlPath ) )
		{
			AppContext.getLog().warn( dir + " contains no control-file." );
			return;
		}

		UpdateManifest manifest;
		try( InputStream in = Files.newInputStream( controlPath ) )
		{
			manifest = UpdateManifest.loadUnsigned( in );
		}

		// On macOS the manifest keeps the runtime under Contents/Resources/jre, and elsewhere
		// under jre.
		FsPath jreBase = FsPath.ofAbsolute( Platform2.isMac() ? "Contents/Resources/jre" : "jre" );

		for( ManifestEntry mentry: manifest.getSortedEntries() )
		{
			FsPath fsPath = mentry.getPath();

			fsPath = fsPath.relativize( jreBase );
			// Entries for which relativize gives null or the root are skipped, so only paths below
			// the runtime base are deleted.
			if( fsPath == null || fsPath.isRoot() )
			{
				continue;
			}

			Path delete = FsPath.tryResolveInto( dir, fsPath );
			// Paths that tryResolveInto cannot place inside dir are logged and not deleted.
			if( delete == null )
			{
				updateCheckLog.error( "Invalid path '" + fsPath + "'" );
			}
			else
			{
				try
				{
					Files.deleteIfExists( delete );
				}
				catch( IOException e )
				{
					AppContext.getLog().warn( "Failed to delete " + delete, e );
				}
			}
		}

		List<Path> allPaths = EncodingWriters.listFilesRecursively( dir );
		Collections.sort( allPaths );
		// Reverse sorted order puts children before their parents, for example dir/a/b before
		// dir/a, so inner directories are removed first.
		Collections.reverse( allPaths );
		for( Path path: allPaths )
		{
			if( Files.isDirectory( path ) )
			{
				PathUtils.deleteFile( path );
			}
		}

		List<Path> remaining = EncodingWriters.listFilesRecursively( dir );
		// The control file and the directory are removed only when the control file is the last
		// thing left.
		if( remaining.size() == 1 && remaining.get( 0 ).equals( controlPath ) )
		{
			PathUtils.deleteFile( controlPath );
			PathUtils.deleteFile( dir );
		}
	}

	private static void cleanupLibDirectory( Path directory ) throws IOException
	{
		for( Path file: EncodingWriters.listFiles( directory ) )
		{
			if( Files.isRegularFile( file ) )
			{
				String name = PathUtils.getFileNameString( file );

				// Matches the "sy-" jar names created when the updater classpath was copied; any
				// other file stays.
				if( name.startsWith( "sy-" ) && name.endsWith( ".jar" ) )
				{
					AppContext.getLog().info( "Cleaning up " + file );
					Files.deleteIfExists( file );
				}
			}
		}

		PathUtils.deleteFile( directory );
	}

	private static void cleanupSwtDirectory( Path directory ) throws IOException
	{
		for( Path file: EncodingWriters.listFilesRecursively( directory ) )
		{
			String filename = PathUtils.getFileNameString( file );
			boolean swtLibrary;

			// Only SWT native libraries with the platform's naming, such as swt-*.dll on Windows,
			// are deleted, and other files are kept.
			if( Platform2.isWindows() )
			{
				swtLibrary = filename.startsWith( "swt-" ) && filename.endsWith( ".dll" );
			}
			else if( Platform2.isMac() )
			{
				swtLibrary = filename.startsWith( "libswt-" ) && filename.endsWith( ".jnilib" );
			}
			else
			{
				swtLibrary = filename.startsWith( "libswt-" ) && filename.endsWith( ".so" );
			}

			if( swtLibrary )
			{
				Files.deleteIfExists( file );
			}
		}

		PathUtils.deleteFile( directory );
	}

	private static String buildUpdaterArguments( @NotNull Path installDir, int targetBuild, @NotNull Path sourceDirectory, @NotNull Path handle, @Nullable Path settingsPath, @NotNull String classpath, @NotNull String installId, @NotNull Path updateDirectory, Path javaSemaphore, long pid )
	{
		// Produces one string: JVM options, the updater main class, then the install directory,
		// target build, handle, working area, Java semaphore and, if enabled, the process ID, in
		// that order.
		StringBuilder argumentsSb = new StringBuilder();

		/* create arguments for launch script */
		{
			argumentsSb.append( "-classpath" );
			argumentsSb.append( " " );
			// Paths are wrapped in double quotes so that spaces survive when the launcher splits
			// the string; quotes inside a path are not escaped.
			argumentsSb.append( "\"" );
			argumentsSb.append( classpath );
			argumentsSb.append( "\"" );
			argumentsSb.append( " " );
			argumentsSb.append( "-D" );
			argumentsSb.append( "smartboot.sourceDirectory" );
			argumentsSb.append( "=" );
			argumentsSb.append( "\"" );
			argumentsSb.append( PathUtils.getAbsolutePathString( sourceDirectory ) );
			argumentsSb.append( "\"" );
			if( settingsPath != null )
			{
				argumentsSb.append( " " );
				argumentsSb.append( "-D" );
				argumentsSb.append( InstallationPaths.getSettingsProperty() );
				argumentsSb.append( "=" );
				argumentsSb.append( "\"" );
				argumentsSb.append( PathUtils.getAbsolutePathString( settingsPath ) );
				argumentsSb.append( "\"" );
			}
			/* do not let startup happen by restart */
			argumentsSb.append( " -D" );
			argumentsSb.append( getLowerCaseAppName() );
			argumentsSb.append( ".updater.restartApplication=false" );
			/* install id and the updater's main class */
			argumentsSb.append( " -D" + getLowerCaseAppName() + ".installId=" + installId );
			argumentsSb.append( " " );
			argumentsSb.append( com.miratra.nortania.NortaNiaUpdater.class.getName() );
			/* install dir */
			argumentsSb.append( " " );
			argumentsSb.append( "\"" );
			argumentsSb.append( PathUtils.getAbsolutePathString( installDir ) );
			argumentsSb.append( "\"" );
			/* build number */
			argumentsSb.append( " " );
			argumentsSb.append( targetBuild );
			/* handle path */
			argumentsSb.append( " " );
			argumentsSb.append( "\"" );
			argumentsSb.append( PathUtils.getAbsolutePathString( handle ) );
			argumentsSb.append( "\"" );
			/* working area */
			argumentsSb.append( " " );
			argumentsSb.append( "\"" );
			// The working area and the semaphore are written as the Path's string, not made
			// absolute as the other paths are.
			argumentsSb.append( updateDirectory );
			argumentsSb.append( "\"" );
			/* java semaphore file */
			argumentsSb.append( " " );
			argumentsSb.append( "\"" );
			argumentsSb.append( javaSemaphore );
			argumentsSb.append( "\"" );
			/* optional process id */
			if( includeProcessId )
			{
				argumentsSb.append( " " );
				argumentsSb.append( pid );
			}
		}

		return argumentsSb.toString();
	}

	@Nullable
	@SneakyThrows
	static Process startProcess( ProcessBuilder processBuilder )
	{
		// The command is logged before the confirmation, so it appears in the log even when
		// execution is declined.
		EncodingWriters.logCommand( processBuilder, AppContext.getLog() );
		if( !confirmExecution( processBuilder.command().get( 0 ) ) )
		{
			// Null means the debug confirmation was declined; start failures are thrown through
			// @SneakyThrows.
			return null;
		}

		return processBuilder.start();
	}

	private static boolean confirmExecution( String exe )
	{
		// Without confirmation mode this returns true and shows no dialog.
		if( !showConfirmationBeforeExec )
		{
			return true;
		}

		final boolean ok = BlockingResultWaiter.waitForSuccess( () ->
		{
			return new ConfirmationDialog(
					"scUpdateInstallationGoingToExecute",
					"Updater", "Going to execute '" + exe + "'.",
					"See log for full details.", "Execute",
					false, SwtThreads.getUiHelper().getDefaultProvider() );
		} );

		if( ok )
		{
			return true;
		}

		AppContext.getLog().info( "Aborting execution of '" + exe + "', for debug purposes only." );
		return ok;
	}

	static void appendEnvVar( String name, StringBuilder output )
	{
		// Appends a shell-style reference of the form NAME=$NAME and not the value, and only when
		// this process has the variable set.
		String val = System.getenv( name );
		if( val != null )
		{
			// Entries are separated by one space: with output "A=$A" and HOME set, the result is
			// "A=$A HOME=$HOME".
			if( output.length() > 0 )
			{
				output.append( " " );
			}

			output.append( name );
			output.append( "=$" );
			output.append( name );
		}
	}

	static Path createFileIn( Path directory, String filename ) throws IOException
	{
		// Files.createFile throws FileAlreadyExistsException when the name is taken, so each call
		// needs a fresh name.
		return Files.createFile( directory.resolve( filename ) );
	}

	private static Path createDirectoryIn( Path directory, String dirname ) throws IOException
	{
		// Fails when the directory already exists or when its parent is missing.
		return Files.createDirectory( directory.resolve( dirname ) );
	}

	private static @Nullable Path getConfiguredPath()
	{
		// Reads the same property name that buildUpdaterArguments uses to pass the settings path
		// to the updater.
		String settingsPath = SystemProperties.getSystemProperty( InstallationPaths.getSettingsProperty() );
		if( settingsPath != null )
		{
			return Paths.get( settingsPath );
		}

		return null;
	}

	@NotNull
	static String getLowerCaseAppName()
	{
		// Locale.ROOT keeps the lowercase form the same under every default locale, unlike
		// updaterPrefix.
		String emailLower = UserIdentity.getEmail().toLowerCase( Locale.ROOT );
		return emailLower;
	}
}
