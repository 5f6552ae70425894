/*
 * Replaces an installation directory with a freshly built sibling copy and then trims the old one
 * down to a backup of local changes. runUpdate loads the update manifest from the local update
 * cache and checks that the repository files it needs exist. collectFileActions then sorts the
 * current directory's entries, using its checksums file, into files to delete, to carry forward,
 * or to leave in place. buildNewInstallation fills a ".new" sibling, writeChecksums and
 * verifyInstallation finish it, and two renames swap the directories. Progress runs through
 * sub-ranges of one reporter, and every failure before the swap leaves a failure file in the
 * updater directory and the current directory untouched.
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.function.Predicate;

import com.miratra.io.FileUtils;
import com.miratra.io.PathUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * It always takes three steps to create an updated installation:
 *
 * 1. Determine files to copy and to delete.
 * 2. Build new installation.
 * 3. Replace old installation with new one.
 *
 * In case the building of new installation fails, the old installation will
 * stay untouched.
 */
final class InstallationUpdater implements BackgroundTask {
    static final Logger LOG = Log2.getLogger("smartgit.updater");
    /**
     * Twelve digits from year to minute, so two updates started in the same minute would produce
     * the same backup directory name, which runUpdate checks for.
     */
    private static final DateFormat BACKUP_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmm");

    /**
     * Evaluated once when the class loads: true only on Windows and only when the
     * updater.restartApplication system property is set to true.
     */
    private static final boolean RESTART_APPLICATION = Platform2.isWindows() && SystemProperties.getBoolean("updater.restartApplication", false);
    private final Executor executor;
    private final UpdateProgressSink progressSink;
    private final boolean verifyChecksums;
    private final LockChecker lockChecker;
    private final Path updaterDirectory;
    /**
     * Selects which control file the manifest is read from, and is written to the current link
     * file after a successful swap.
     */
    private final int newVersionIndex;
    private final Path applicationDirectory;
    private final Path logDirectory;

    /**
     * path is the installation directory that is replaced; its parent must accept sibling
     * directories for the ".new" copy and the backup.
     */
    public InstallationUpdater(
        final @NotNull Path path,
        final int newVersionIndex,
        final @NotNull LockChecker lockChecker,
        final @NotNull Path logDirectory,
        final @NotNull Path updaterDirectory,
        final @NotNull UpdateProgressSink progressSink,
        final @NotNull Executor executor,
        final boolean verifyChecksums)
    {
        this.applicationDirectory = path;
        this.newVersionIndex = newVersionIndex;
        this.lockChecker = lockChecker;
        this.updaterDirectory = updaterDirectory;
        this.progressSink = progressSink;
        this.executor = executor;
        this.logDirectory = logDirectory;
        this.verifyChecksums = verifyChecksums;
    }

    @Override
    @Nullable
    public EdtRunnable run(@NotNull ProgressReporter progressMonitor, @NotNull CancelToken cancelable) {
        // Catches every Throwable so nothing escapes the background task: cancellation is only
        // logged, and any other error writes a failure file holding the stack trace.
        try {
            runUpdate(progressMonitor, cancelable);
        } catch (CancelledException ex) {
            LOG.info("Updating cancelled.");
        } catch (Throwable ex) {
            LOG.error(ex.getMessage(), ex);
            UpdaterLauncher.createFailureFile("internal error: " + Arrays.toString(ex.getStackTrace()), updaterDirectory, ex);
        }

        // The display is disposed on every path, and null means no follow-up runnable is returned.
        SwtThreads.disposeDisplay();
        return null;
    }

    /**
     * Runs the whole update in order: check the updater directory, load the manifest, select
     * install entries, pick temporary names, analyse the current directory, build and verify,
     * swap, clean up, and optionally relaunch. Each early return before the swap reports an error
     * and leaves the installation directory untouched.
     */
    private void runUpdate(
        final @NotNull ProgressReporter progressMonitor,
        final @NotNull CancelToken cancelable) throws CancelledException
    {
        LOG.info("Starting update.");

        progressSink.updateStarted();

        if (!Files.isDirectory(updaterDirectory)) {
            LOG.error("Updater directory '" + updaterDirectory + "' does not exist.");
            UpdaterLauncher.createFailureFile("updater directory does not exist", updaterDirectory, null);
            progressSink.showError("The updater-directory couldn't be prepared.", "Please download a fresh " + UserIdentity.getEmail() + " bundle from the website.");
            return;
        }

        final Path updateDirectory;
        final UpdateManifest manifest;
        final Path repoDirectory;
        try {
            // The update cache is keyed by user name, domain and the running major version, and
            // the repository directory by user name and domain only.
            updateDirectory = BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), BuildInfo.getInstance().getMajorVersion());

            // The manifest is read unsigned from the control file that belongs to newVersionIndex.
            try (final InputStream in = Files.newInputStream(BootloaderUtils.getControlFile(updateDirectory, newVersionIndex))) {
                manifest = UpdateManifest.loadUnsigned(in);
            }

            repoDirectory = BootloaderUtils.getRepoDir(UserIdentity.getName(), UserIdentity.getDomain());
            Files.createDirectories(updaterDirectory);
        } catch (IOException ex) {
            LOG.error(ex.getMessage(), ex);
            UpdaterLauncher.createFailureFile("local update cache damaged", updaterDirectory, ex);
            progressSink.showError("Local update cache damaged.", "Please download a fresh " + UserIdentity.getEmail() + " bundle from the website.");
            return;
        }

        // Selects the manifest entries to install. Archive entries are remembered in archives so
        // that later entries for files inside an archive can find their enclosing archive.
        final List<ManifestEntry> installEntries = new ArrayList<>();
        final Set<FsPath> missingArchives = new HashSet<>();
        final Set<FsPath> archives = new HashSet<>();
        for (final ManifestEntry entry : manifest.getSortedEntries()) {
            final EntryType type = entry.getType();

            if (type == EntryType.ARCHIVE) {
                final FsPath f = entry.getPath();
                archives.add(f);

                try {
                    // Only on Windows, an archive whose directory is absent from the current
                    // installation is recorded as missing and left out of installEntries; a
                    // failure while checking counts as missing.
                    if (Platform2.isWindows()) {
                        if (!Files.isDirectory(FsPath.resolveInto(applicationDirectory, f))) {
                            missingArchives.add(f);
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    LOG.error(ex.getMessage(), ex);
                    missingArchives.add(f);
                    continue;
                }
            } else if (type == EntryType.ARCHIVE_FILE || type == EntryType.ARCHIVE_EXECUTABLE || type == EntryType.ARCHIVE_LINK) {
                boolean needArchive = false;
                FsPath f = entry.getPath();
                // Walks from the entry's own path up through its parents until it reaches a known
                // archive. For example, "jre/bin/java" checks "jre/bin/java", then "jre/bin", then
                // "jre". Any missing archive met on the way, including the enclosing one, sets
                // needArchive. The archive is only found if its ARCHIVE entry came earlier in
                // getSortedEntries order.
                for (; !f.isRoot(); f = f.getParent()) {
                    if (missingArchives.contains(f)) {
                        needArchive = true;
                    }
                    if (archives.contains(f)) {
                        break;
                    }
                }
                // Reaching the root means no enclosing archive was found, which is reported as a
                // damaged cache.
                if (f.isRoot()) {
                    LOG.error("No archive found for " + entry.getPath() + "'.");
                    UpdaterLauncher.createFailureFile("no archive found for " + entry.getPath(), updaterDirectory, null);
                    progressSink.showError("Local update cache damaged.", "Please download a fresh " + UserIdentity.getEmail() + " bundle from the website.");
                    return;
                }

                // Files inside a missing archive are skipped, just like the archive entry itself.
                if (needArchive) {
                    continue;
                }
            }

            installEntries.add(entry);

            // Only entries with a file name are copied from the repository, so only those need a
            // repository file. Archive contents have none and come from extraction.
            final String fileName = entry.getFileName();
            if (fileName != null) {
                final Path path = repoDirectory
                    .resolve(fileName);
                if (!Files.isRegularFile(path)) {
                    LOG.error(path + " does not exist.");
                    UpdaterLauncher.createFailureFile("repo file does not exist: " + PathUtils.getFileNameString(path), updaterDirectory, null);
                    progressSink.showError("Local update cache damaged.", "Please download a fresh " + UserIdentity.getEmail() + " bundle from the website.");
                    return;
                }
            }
        }

        // For example, "tool" becomes "tool.new" and "Tool.app" becomes "Tool.new.app".
        final String currentApplicationDirName = PathUtils.getFileNameString(applicationDirectory);
        final Path newApplicationDirectory;
        if (currentApplicationDirName.endsWith(".app")) {
            // For an application bundle, insert ".new" before the ".app" extension.
            newApplicationDirectory = applicationDirectory.resolveSibling(
                currentApplicationDirName.substring(0, currentApplicationDirName.length() - 4) + ".new.app"
            );
        } else {
            newApplicationDirectory = applicationDirectory.resolveSibling(
                currentApplicationDirName + ".new"
            );
        }
        // Loops until the path is gone, asking the user after each check. buildNewInstallation
        // reuses an existing directory instead of creating one, so leftover content would
        // otherwise end up in the new installation.
        while (PathUtils.existsNoFollowLinks(newApplicationDirectory)) {
            UpdaterLauncher.createFailureFile("temporary directory already exists", updaterDirectory, null);
            progressSink.askRetry(
                "Temporary directory '" + PathUtils.getAbsolutePathString(newApplicationDirectory) + " already exists.",
                "Please move it out of the way."
            );
        }

        // Unlike the check above, this asks only once and then continues whether or not the path
        // was moved.
        final Path oldApplicationDirectory = applicationDirectory.resolveSibling(
            currentApplicationDirName + "~backup" + BACKUP_DATE_FORMAT.format(new Date())
        );
        if (PathUtils.existsNoFollowLinks(oldApplicationDirectory)) {
            UpdaterLauncher.createFailureFile("temporary directory already exists (2)", updaterDirectory, null);
            progressSink.askRetry(
                "Temporary directory '" + PathUtils.getAbsolutePathString(oldApplicationDirectory) + " already exists.",
                "Please move it out of the way."
            );
        }

        final List<FsPath> filesToCopy;
        final List<FsPath> fileToDelete;
        final List<FsPath> filesToPreserve;
        final List<FsPath> dirsToDelete;
        try {
            // The analysis gets the 1–30 part of the progress range.
            final Quadruple<List<FsPath>, List<FsPath>, List<FsPath>, List<FsPath>> fileActions = collectFileActions(
                applicationDirectory,
                verifyChecksums,
                lockChecker,
                manifest,
                ProgressRange.subRange(progressMonitor, 1L, 30L, 100L),
                cancelable
            );
            filesToCopy = fileActions.first;
            fileToDelete = fileActions.second;
            filesToPreserve = fileActions.third;
            dirsToDelete = fileActions.fourth;

            // Clears the cancel flag once the analysis is done. None of the later steps in this
            // method receive or check the token.
            cancelable.setCancelled(false);
            LOG.info("Files to copy: " + filesToCopy);
            LOG.info("Files to preserve: " + filesToPreserve);
            LOG.info("Files to delete: " + fileToDelete);
            LOG.info("Directories to delete: " + dirsToDelete);
        } catch (IOException ex) {
            LOG.error(ex.getMessage(), ex);
            UpdaterLauncher.createFailureFile("current installation broken or inaccessible", updaterDirectory, ex);
            progressSink.showError(
                "Current installation broken or inaccessible.",
                "Details:\n\n" + ex.getMessage() +
                    "\n\nFor more information check:\n\n" +
                    PathUtils.getAbsolutePathString(logDirectory) +
                    "\n\nIf the problem persists, please download a fresh bundle of " + UserIdentity.getEmail() + " from the website."
            );
            return;
        }

        progressSink.buildStarted();

        try {
            // Builds into newApplicationDirectory, using the 30–60 progress range.
            buildNewInstallation(
                applicationDirectory,
                newApplicationDirectory,
                updaterDirectory,
                installEntries,
                repoDirectory,
                filesToCopy,
                executor,
                ProgressRange.subRange(progressMonitor, 30L, 60L, 100L)
            );

            // Writes the new checksums file that the next update's collectFileActions will read.
            writeChecksums(
                BootloaderUtils.getChecksumsFile(newApplicationDirectory),
                installEntries
            );

            progressSink.verifyStarted();

            verifyInstallation(
                newApplicationDirectory,
                installEntries,
                verifyChecksums,
                ProgressRange.subRange(progressMonitor, 60L, 90L, 100L)
            );
        } catch (UpdateException updateException) {
            LOG.error(updateException.getMessage(), updateException);
            UpdaterLauncher.createFailureFile(updateException.getLogMessage(), updaterDirectory, updateException);
            progressSink.showError(updateException.getMessage(), updateException.getDetails() + "\n\nFor more information check:\n\n" + PathUtils.getAbsolutePathString(logDirectory));

            return;
        } catch (IOException ex) {
            LOG.error(ex.getMessage(), ex);
            UpdaterLauncher.createFailureFile("building new installation failed", updaterDirectory, ex);
            progressSink.showError(
                "Building new installation failed.",
                "Make sure, there are no processes which might block the Updater to access " + PathUtils.getAbsolutePathString(newApplicationDirectory)
                    + "\n\nDetails:\n\n" + ex.getMessage()
                    + "\n\nFor more information check:\n\n" + PathUtils.getAbsolutePathString(logDirectory)
            );
            return;
        }

        progressSink.activationStarted();

        // Gives the lock up to about ten seconds to be released, then renames whether or not it is
        // still held.
        waitUntilUnlocked();
        // The current directory is moved to the backup name first, then the new directory takes
        // its place. Between the two moves the installation path does not exist.
        boolean oldDirRenamed = renameWithRetry(
            applicationDirectory,
            oldApplicationDirectory,
            progressSink,
            "Activating new installation failed.",
            "Please finish all processes which might lock\n\n" + PathUtils.getAbsolutePathString(applicationDirectory) + "\n\nand thus prevent it to be renamed to\n\n"
                + PathUtils.getAbsolutePathString(oldApplicationDirectory),
            updaterDirectory
        );

        boolean newDirRenamed = renameWithRetry(
            newApplicationDirectory,
            applicationDirectory,
            progressSink,
            "Activating new installation failed.",
            "Please finish all processes which might lock\n\n" + PathUtils.getAbsolutePathString(newApplicationDirectory) + "\n\nand thus prevent it to be renamed to\n\n"
                + PathUtils.getAbsolutePathString(applicationDirectory) + "\n\nNote:\n\n" + PathUtils.getAbsolutePathString(newApplicationDirectory) + "\n\ncontains the ready prepared new " + UserIdentity.getEmail() + " installation which you may manually move to\n\n"
                + PathUtils.getAbsolutePathString(applicationDirectory) + "\n\nas well.",
            updaterDirectory
        );

        try {
            // Marks the swapped-in directory as modified now. A failure here is only logged and
            // does not stop the update.
            Files.setLastModifiedTime(applicationDirectory, FileTime.from(Instant.now()));
        } catch (IOException ex) {
            LOG.error("Failed to set file time to " + applicationDirectory, ex);
        }

        progressSink.activationFinished();
        progressSink.cleanupStarted();

        // deleteOldFiles returns true when some file or symlink could not be deleted. Otherwise, a
        // backup directory that still exists means it kept files that were not on the delete
        // lists, namely local changes.
        if (deleteOldFiles(oldApplicationDirectory, fileToDelete, dirsToDelete, ProgressRange.subRange(progressMonitor, 90L, 100L, 100L))) {
            progressSink.showWarning("Cleaning up old installation failed.", "Certain files could not be removed from\n\n" + PathUtils.getAbsolutePathString(oldApplicationDirectory)
                + "\n\nNevertheless the new " + UserIdentity.getEmail() + " installation is fully functional.");
        } else if (Files.isDirectory(oldApplicationDirectory)) {
            progressSink.showWarning(
                "Old installation has not been removed due to changes.",
                "There have been unexpected changes to previously installed files. These changes have been backed up to\n\n"
                    + PathUtils.getAbsolutePathString(oldApplicationDirectory)
            );
        }

        // Refresh the bundle copy belonging to the update directory, if there is one.
        if (oldDirRenamed & newDirRenamed) { // new installation in place
            // Records the new version index in the current link file, only if that file exists. A
            // write failure is just a warning because the new installation is already in place.
            final Path newBundleDir = BootloaderUtils.getCurrentLink(updateDirectory);
            if (Files.exists(newBundleDir)) {
                LOG.info("Updating '" + newBundleDir + "'");
                try {
                    BootloaderUtils.writeIntFile(newBundleDir, newVersionIndex);
                } catch (IOException ex) {
                    LOG.warn(ex.getMessage(), ex);
                }
            }
        }

        if (RESTART_APPLICATION) {
            LOG.info("Restarting application");

            // A failure marker stays on disk while the application is launched, so an interruption
            // before markSuccess still leaves a record. If the launch fails, the marker is
            // replaced by a specific failure file.
            final Path file = UpdaterLauncher.createFailureFile("almost done", updaterDirectory, null);

            try {
                launchApplication(applicationDirectory, manifest);
            } catch (IOException ex) {
                LOG.error(ex.getMessage(), ex);
                UpdaterLauncher.createFailureFile("launching application failed", updaterDirectory, ex);
                if (file != null) {
                    PathUtils.deleteFile(file);
                }
                progressSink.showError(
                    "Launching " + UserIdentity.getEmail() + " failed.",
                    "The installation at\n\n" + PathUtils.getAbsolutePathString(applicationDirectory) + "\n\nis ready prepared, however launching " + UserIdentity.getEmail() + " failed du to following problem:\n\n" + ex.getMessage()
                );
                return;
            }
        }

        // Fills the progress bar to 100 before success is recorded.
        progressMonitor.setProgress(100L, 100L);

        try {
            UpdaterLauncher.markSuccess(updaterDirectory);
        } catch (IOException ex) {
            LOG.error(ex.getMessage(), ex);
            UpdaterLauncher.createFailureFile("creating success file failed", updaterDirectory, ex);
        }

        // Pauses two seconds after a relaunch before returning, after which run disposes the
        // display.
        if (RESTART_APPLICATION) {
            ThreadUtil.sleepSeconds(2.0);
        }
    }

    /**
     * Polls the lock up to ten times with one-second sleeps. It returns silently either way, so
     * callers cannot tell whether the lock was released.
     */
    private void waitUntilUnlocked() {
        for (int i = 0; i < 10; i++) {
            if (lockChecker.isUnlocked()) {
                return;
            } else {
                ThreadUtil.sleepSeconds(1.0);
            }
        }
    }

    /**
     * Compares the current directory against its checksums file and returns, in order: files to
     * carry into the new installation, files to delete from the backup, files left untouched, and
     * directories to delete. Unchanged files from the previous install are deleted. Files whose
     * checksum changed are kept, together with their ancestor directories, unless a skip pattern
     * matches them. Unknown files are handled by the skip and copy patterns, and anything matched
     * by neither is kept.
     */
    private static Quadruple<List<FsPath>, List<FsPath>, List<FsPath>, List<FsPath>> collectFileActions(
        final @NotNull Path dir,
        final boolean verifyChecksums,
        final @NotNull LockChecker lockChecker,
        final @NotNull UpdateManifest manifest,
        final @NotNull ProgressReporter progressMonitor,
        final CancelToken cancelable)
        throws IOException, CancelledException
    {
        // On macOS, if the checksums file is not at its usual place, a file of the same name
        // directly inside dir is tried before failing.
        Path checksumsFile = BootloaderUtils.getChecksumsFile(dir);
        if (!Files.isRegularFile(checksumsFile)) {
            if (Platform2.isMac()) {
                checksumsFile = dir.resolve(PathUtils.getFileNameString(checksumsFile));
                if (!Files.isRegularFile(checksumsFile)) {
                    throw new IOException("Checksums files '" + PathUtils.getAbsolutePathString(BootloaderUtils.getChecksumsFile(dir)) + "' '" + PathUtils.getAbsolutePathString(checksumsFile) + "' do not exist.");
                }
            } else {
                throw new IOException("Checksums file '" + PathUtils.getAbsolutePathString(checksumsFile) + "' does not exist.");
            }
        }

        final Map<Path, String> checksums = new HashMap<>();
        // Each line must be a digest, a tab, and a relative path. The map is keyed by
        // dir.resolve(path), so lookups only match Paths that listChildren builds the same way.
        try (final BufferedReader reader = PathUtils.openReader(checksumsFile, false)) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                final List<String> parts = TextUtil.split(line, "\t", false);
                if (parts.size() != 2) {
                    throw new IOException("Checksums file '" + PathUtils.getAbsolutePathString(checksumsFile) + "': invalid line '" + line + "'.");
                }
                checksums.put(
                    dir.resolve(parts.get(1
                    )),
                    parts.get(0)
                );
            }
        }

        final List<FsPath> filesToCopy = new ArrayList<>();
        final List<FsPath> filesToDelete = new ArrayList<>();
        final List<FsPath> dirsToDelete = new ArrayList<>();
        final Set<FsPath> allPaths = new HashSet<>();

        for (final Path file : new ProgressIterable<>(FileUtils.listChildren(dir), progressMonitor)) {
            // The lock file is skipped entirely, so it ends up on no list, not even the list of
            // files left untouched.
            if (file.equals(lockChecker.getLockPath())) {
                continue;
            }
            CancelledException.checkCancelled(cancelable);

            // The relative path is what all four returned lists hold and what deleteOldFiles later
            // resolves against the backup directory.
            final FsPath relPath = Checks.notNull(nortania.PathUtils.relativePathBetween(dir, file));
            allPaths.add(relPath);

            // Every directory starts out as a deletion candidate. Changed files remove their
            // ancestors below, and deleteOldFiles also skips any directory that is not empty.
            if (Files.isDirectory(file)) {
                progressMonitor.setText(Messages.get("Checking " + relPath.getRelativePath()));
                dirsToDelete.add(relPath);
            } else {
                // The old checksums file is always deleted because the new installation gets its
                // own.
                if (file.equals(checksumsFile)) {
                    filesToDelete.add(relPath);
                    continue;
                }

                final String expectedChecksum = checksums.get(file);
                if (expectedChecksum == null) {
                    // A file with no recorded checksum is not part of the previous install. If a
                    // skip pattern matches it, it is deleted; if neither pattern list matches, it
                    // stays on no list and so survives in the backup.
                    if (isExcluded(relPath, manifest.getSkipPatterns())) {
                        LOG.info("Skipping (non-existing) '" + file + "'.");

                        filesToDelete.add(relPath);
                    } else if (isExcluded(relPath, manifest.getCopyPatterns())) {
                        // For a local file that the manifest also ships, an identical copy is
                        // deleted. A differing copy is kept in the backup, and the new
                        // installation gets the manifest version.
                        ManifestEntry entry = manifest.getEntry(relPath);
                        if (entry != null) {
                            if (!Objects.equals(checksumOf(file), entry.getDigest())) {
                                LOG.warn("Found new local file '" + file + "' which will be present in new installation, but differs.");
                            } else {
                                LOG.info("Found new local file '" + file + "' which will be present in new installation and is equal.");
                                filesToDelete.add(relPath);
                            }
                        } else {
                            // A file matched only by a copy pattern is carried into the new
                            // installation and removed from the backup.
                            filesToCopy.add(relPath);
                            filesToDelete.add(relPath);
                        }
                    }
                } else if (!verifyChecksums || Objects.equals(expectedChecksum, checksumOf(file))) {
                    filesToDelete.add(relPath);
                } else {
                    if (isExcluded(relPath, manifest.getSkipPatterns())) {
                        LOG.info("Skipping (existing) '" + file + "'.");
                        filesToDelete.add(relPath);
                    } else {
                        /**
                         * Remove current directory and all ancestors from the list of directories to be deleted.
                         */
                        Path current = file.getParent();
                        // Walks up from the changed file's directory to just below dir. The root
                        // itself is added back later by deleteOldFiles, which skips it when it is
                        // not empty.
                        while (current != null && !current.equals(dir)) {
                            dirsToDelete.remove(Checks.notNull(nortania.PathUtils.relativePathBetween(dir, current)));
                            current = current.getParent();
                        }
                    }
                }
            }
        }

        // Sorted with FsPath.compare. The directory list is then reversed so that deeper
        // directories, which sort after their parent, are emptied and removed before it.
        filesToCopy.sort((a, b) -> FsPath.compare(a, b, false));
        filesToDelete.sort((a, b) -> FsPath.compare(a, b, false));
        dirsToDelete.sort((a, b) -> FsPath.compare(a, b, false));
        Collections.reverse(dirsToDelete);

        // Everything seen that is on no other list. runUpdate only logs it.
        final Set<FsPath> filesToPreserve = new HashSet<>(allPaths);
        filesToPreserve.removeAll(filesToCopy);
        filesToPreserve.removeAll(filesToDelete);
        filesToPreserve.removeAll(dirsToDelete);

        return new Quadruple<>(
            filesToCopy,
            filesToDelete,
            CollectionUtils.toSortedList(filesToPreserve, (Comparator<FsPath>) (a, b) -> FsPath.compare(a, b, false)),
            dirsToDelete
        );
    }

    /**
     * Retries the digest up to 101 attempts in total. After failed attempt i it sleeps min(100,
     * 2^(i+1)) milliseconds: 4, 8, 16, 32, 64, and then 100 ms from the sixth try on. That adds up
     * to about 9.6 seconds of waiting before the last exception is rethrown.
     */
    private static @NotNull String checksumOf(final Path file) throws IOException {
        for (int i = 1; ; i++) {
            try {
                final String result = BootloaderUtils.computeFileDigest(file);
                return result;
            } catch (IOException ex) {
                if (i > 100) {
                    throw ex;
                } else {
                    LOG.error("Try #" + i + ": could not determine SHA of '" + PathUtils.getAbsolutePathString(file) + "'.");
                    ThreadUtil.sleepSeconds(Math.min(100, Math.pow(2, i + 1)) / 1000.0);
                }
            }
        }
    }

    /**
     * Writes one "digest TAB relative path" line per non-archive entry, sorted by relative path,
     * in the format collectFileActions parses. Archives are left out because the files inside them
     * have their own entries.
     */
    private static void writeChecksums(final Path path, final List<ManifestEntry> installEntries)
        throws IOException
    {
        final List<ManifestEntry> sorted = CollectionUtils.toSortedList(
            installEntries,
            Comparator
                .comparing(
                    (Function<ManifestEntry, String>) entry -> entry
                        .getPath()
                        .getRelativePath()
                )
        );
        try (final PrintWriter writer = new PrintWriter(PathUtils.openWriter(path))) {
            for (final ManifestEntry entry : sorted) {
                if (entry.getType() == EntryType.ARCHIVE) {
                    continue;
                }
                writer.println(entry.getDigest() + "\t" + entry.getPath().getRelativePath());
            }
        }
    }

    /**
     * Checks every non-archive entry in the new directory: it must be a regular file or a symlink,
     * and when verifyChecksums is set its digest must match the manifest. The first problem throws
     * an UpdateException that tells the user the check failed.
     */
    private static void verifyInstallation(
        final Path newApplicationDirectory,
        final List<ManifestEntry> installEntries,
        final boolean verifyChecksums,
        final ProgressReporter progressMonitor)
        throws IOException
    {
        FsPath lastDir = null;
        for (final ManifestEntry entry : new ProgressIterable<>(installEntries, progressMonitor)) {
            if (entry.getType() == EntryType.ARCHIVE) {
                continue;
            }
            final FsPath path = entry.getPath();
            final FsPath newLastDir = path.getParent();
            // The progress text changes only when the parent directory differs from the previous
            // entry's, so consecutive files in one directory share a single message.
            if (lastDir == null || !lastDir.equals(newLastDir)) {
                lastDir = newLastDir;
                progressMonitor.setText(Messages.get("Verifying " + lastDir.getRelativePath()));
            }
            final Path file = FsPath.resolveInto(newApplicationDirectory, path);
            if (!Files.isRegularFile(file) && !Files.isSymbolicLink(file)) {
                throw new UpdateException(
                    "Verifying new installation failed",
                    "verifying installation failed: file '" + path.getRelativePath() + "' does not exist",
                    "File '" + PathUtils.getAbsolutePathString(file) + "' does not exist.",
                    null,
                    false, true
                );
            } else if (verifyChecksums && !Objects.equals(checksumOf(file), entry.getDigest())) {
                throw new UpdateException(
                    "Verifying new installation failed",
                    "verifying installation failed: file '" + path.getRelativePath() + "' checksum does not match",
                    "Checksum for '" + PathUtils.getAbsolutePathString(file) + "' does not match.",
                    null,
                    false, true
                );
            }
        }
    }

    /**
     * Creates the new directory, fills it from the repository in manifest order (archives
     * extracted, plain and executable files copied), then copies the carried-forward files from
     * the old directory. On POSIX systems it finally gives the whole tree the old directory's
     * owner and group.
     */
    private static void buildNewInstallation(
        final Path oldApplicationDirectory,
        final Path newApplicationDirectory,
        final Path updaterDirectory,
        final List<ManifestEntry> installEntries,
        final Path repoDirectory,
        final List<FsPath> filesToCopy,
        final Executor executor,
        final ProgressReporter progressMonitor)
        throws IOException
    {
        // An existing directory is reused as is. Before creating one, the parent is made writable
        // for this process.
        if (!Files.isDirectory(newApplicationDirectory)) {
            final String productName = UserIdentity.getEmail();
            final Path parentDir = newApplicationDirectory.getParent();
            if (parentDir != null) {
                UpdaterLauncher.ensureWritable(parentDir, productName);
            }

            try {
                Files.createDirectories(newApplicationDirectory);
            } catch (IOException ex) {
                // On macOS and Linux a failed create becomes an UpdateException carrying
                // workaround advice. On Windows the original IOException is rethrown.
                if (Platform2.isMac() || Platform2.isLinux()) {
                    LOG.error(ex.getMessage(), ex);
                    throw new UpdateException(
                        "Directory '" + PathUtils.getAbsolutePathString(newApplicationDirectory) + "' could not be created.",
                        "building new installation failed (target dir could not be created)",
                        "This is most likely caused by " + productName + " not requesting administrator privileges for running this updater process. To workaround this problem,\n\n" +
                            "(1) you may start " + productName + " as administrator for one time to perform the upgrade or\n\n" +
                            "(2) you may temporarily change file system permissions, so " + productName + " is able to create a new directory in " + PathUtils.getAbsolutePathString(oldApplicationDirectory.getParent()) + " and it can change file system permissions of this newly created directory or\n\n" +
                            "(3) you download and install a fresh bundle from the website.",
                        ex,
                        false, true
                    );
                } else {
                    throw ex;
                }
            }
        }

        // Entries take 95 % of this method's range and carried-forward files the last 5 %.
        for (final ManifestEntry entry : new ProgressIterable<>(installEntries, ProgressRange.subRange(progressMonitor, 0L, 95L, 100L))) {
            final String fileName = entry.getFileName();
            final EntryType type = entry.getType();
            // Entries without a repository file must be archive contents, which extraction
            // produces.
            if (fileName == null) {
                Checks.assertTrue(type == EntryType.ARCHIVE_FILE || type == EntryType.ARCHIVE_LINK || type == EntryType.ARCHIVE_EXECUTABLE);
                continue;
            }

            final Path srcPath = repoDirectory
                .resolve(fileName);
            final FsPath path = entry.getPath();
            final Path dstPath = FsPath.resolveInto(newApplicationDirectory, path);

            final Path parent = dstPath.getParent();
            if (!Files.isDirectory(parent)) {
                Files.createDirectories(parent);
            }

            if (type == EntryType.ARCHIVE) {
                progressMonitor.setText(Messages.get("Deflating '" + path.getRelativePath() + "'"));

                // On Windows the archive is a self-extracting executable, elsewhere a tar.gz file.
                final String[] cmd;
                if (Platform2.isWindows()) {
                    // The archive is copied to a temporary file in the updater directory and run
                    // with "x" and "-o" followed by the target directory, which the tool is given
                    // rather than created here.
                    final Path executable = Files.createTempFile(updaterDirectory, "sy-" + path.getName(), ".exe");
                    FileUtils.copyFile(srcPath, executable);

                    cmd = new String[]{
                        PathUtils.getAbsolutePathString(executable),
                        "x",
                        "-o" + PathUtils.getAbsolutePathString(dstPath)
                    };
                } else if (Platform2.isMac() || Platform2.isLinux()) {
                    // The temporary archive gets the updater directory's owner and group. The
                    // target directory is created first because tar's -C needs an existing
                    // directory.
                    final Path executable = Files.createTempFile(updaterDirectory, "sy-" + path.getName(), ".tar.gz");
                    FileUtils.copyFile(srcPath, executable);

                    final PosixFileAttributes attrs = Files.readAttributes(updaterDirectory, PosixFileAttributes.class);
                    UpdaterLauncher.setOwnership(executable, attrs.owner(), attrs.group(), true);

                    Files.createDirectories(dstPath);

                    cmd = new String[]{
                        "tar",
                        "-xzf",
                        PathUtils.getAbsolutePathString(executable),
                        "-C",
                        PathUtils.getAbsolutePathString(dstPath)
                    };
                } else {
                    throw new BugException();
                }

                final ProcessBuilder processBuilder = new ProcessBuilder();
                processBuilder.directory(updaterDirectory.toFile());
                processBuilder.command(cmd);
                LOG.info("Executing '" + Arrays.toString(cmd) + "' in directory '" + updaterDirectory + "'");
                // Both output streams are drained on the executor, so the child cannot stall on a
                // full pipe while this thread waits.
                final Process process = processBuilder.start();
                executor.execute(
                    new ProcessOutputReader("out", process.getInputStream())
                );
                executor.execute(
                    new ProcessOutputReader("err", process.getErrorStream())
                );
                try {
                    process.waitFor();
                } catch (InterruptedException ex) {
                    // An interrupt is wrapped in an IOException so it takes the "building new
                    // installation failed" path in runUpdate.
                    throw new IOException(ex);
                }
            } else if (type == EntryType.FILE || type == EntryType.EXECUTABLE) {
                progressMonitor.setText(Messages.get("Copying '" + path.getRelativePath() + "'"));

                FileUtils.copyFile(srcPath, dstPath);
                if (type == EntryType.EXECUTABLE && !Platform2.isWindows()) {
                    try {
                        // Adds execute for each class that can read; for example, rw-r--r--
                        // becomes rwxr-xr-x. A file system without POSIX permissions raises
                        // UnsupportedOperationException, which is turned into an IOException.
                        final Set<PosixFilePermission> attrs = new HashSet<>(Files.getPosixFilePermissions(dstPath));

                        if (attrs.contains(PosixFilePermission.OWNER_READ)) {
                            attrs.add(PosixFilePermission.OWNER_EXECUTE);
                        }
                        if (attrs.contains(PosixFilePermission.GROUP_READ)) {
                            attrs.add(PosixFilePermission.GROUP_EXECUTE);
                        }
                        if (attrs.contains(PosixFilePermission.OTHERS_READ)) {
                            attrs.add(PosixFilePermission.OTHERS_EXECUTE);
                        }

                        Files.setPosixFilePermissions(dstPath, attrs);
                    } catch (UnsupportedOperationException ex) {
                        throw new IOException(ex);
                    }
                }
            }
        }

        for (final FsPath path : new ProgressIterable<>(filesToCopy, ProgressRange.subRange(progressMonitor, 95L, 100L, 100L))) {
            progressMonitor.setText(Messages.get("Copying '" + path.getRelativePath() + "'"));

            final Path srcPath = FsPath.resolveInto(oldApplicationDirectory, path);
            final Path dstPath = FsPath.resolveInto(newApplicationDirectory, path);

            final Path parent = dstPath.getParent();
            if (!PathUtils.isDirectoryNoFollowLinks(parent)) {
                Files.createDirectories(parent);
            }

            // A file may have vanished since the analysis, in which case it is only logged and
            // skipped.
            if (!PathUtils.existsNoFollowLinks(srcPath)) {
                LOG.warn("File to copy '" + srcPath + "' does not exist anymore -- ignoring it.");
                continue;
            }

            FileUtils.copyFile(srcPath, dstPath, true);
        }

        // Ownership comes from the old directory and is applied with the recursive flag, so
        // extracted and copied entries match the existing installation.
        if (!Platform2.isWindows()) {
            final PosixFileAttributes attrs = Files.readAttributes(oldApplicationDirectory, PosixFileAttributes.class);
            UpdaterLauncher.setOwnership(newApplicationDirectory, attrs.owner(), attrs.group(), true);
        }
    }

    /**
     * Deletes, inside the backup directory, first the symlinks, then the remaining files, then the
     * directories from the deepest up, ending with the backup root itself. It returns true only if
     * a symlink or file deletion failed. Directory failures and unresolvable paths are only
     * logged. Both caller lists are modified.
     */
    private static boolean deleteOldFiles(final Path dir, final List<FsPath> filesToDelete, final List<FsPath> dirsToDelete, final ProgressReporter progressMonitor) {
        boolean error = false;

        // Iterates over a copy because symlinks are removed from filesToDelete during the loop, so
        // the second pass does not see them again.
        for (final FsPath path : new ProgressIterable<>(new ArrayList<>(filesToDelete), ProgressRange.subRange(progressMonitor, 0L, 20L, 100L))) {
            final Path file = FsPath.tryResolveInto(dir, path);
            if (file != null && Files.isSymbolicLink(file)) {
                filesToDelete.remove(path);
                try {
                    FileUtils.deleteEntry(file);
                    LOG.info("Deleted symlink " + file);
                } catch (IOException ex) {
                    LOG.warn("Failed to delete symlink " + file + ": " + ex.getMessage());
                    error = true;
                }
            }
        }

        for (final FsPath path : new ProgressIterable<>(filesToDelete, ProgressRange.subRange(progressMonitor, 20L, 95L, 100L))) {
            final Path file = FsPath.tryResolveInto(dir, path);
            if (file == null) {
                LOG.error("Invalid path '" + path + "'");
                continue;
            }

            try {
                FileUtils.deleteEntry(file);
                LOG.info("Deleted file " + file);
            } catch (IOException ex) {
                LOG.warn("Failed to delete file " + file + ": " + ex.getMessage());
                error = true;
            }
        }

        // The root is appended last, so the backup directory itself is removed only when
        // everything below it is gone.
        dirsToDelete.add(FsPath.root);

        for (final FsPath path : new ProgressIterable<>(dirsToDelete, ProgressRange.subRange(progressMonitor, 95L, 99L, 100L))) {
            final Path file = FsPath.tryResolveInto(dir, path);
            if (file == null) {
                LOG.error("Invalid path '" + path + "'");
                continue;
            }
            // Non-empty directories, such as those holding locally changed files, are kept without
            // counting as an error.
            if (!FileUtils.isEmptyDirectory(file)) {
                LOG.info("Could not delete non-empty directory " + file);
                continue;
            }

            try {
                FileUtils.deleteEntry(file);
                LOG.info("Deleted directory " + file);
            } catch (IOException ex) {
                LOG.warn("Failed to delete directory " + file + ": " + ex.getMessage());
            }
        }

        ProgressRange.subRange(progressMonitor, 99L, 100L, 100L).setProgress(0L, 0L);

        return error;
    }

    /**
     * Each round tries the move up to ten times, sleeping 10, 20, 40, 80, 160, 320 ms and then 640
     * ms for each later wait, about 3.2 seconds per round. After a failed round it writes a
     * numbered failure file and asks the user before starting the next round. It only returns once
     * the move succeeded, so the result is always true.
     */
    private static boolean renameWithRetry(final Path src, final Path dest, final UpdateProgressSink progressSink, final String title, final String message, final Path updaterDir) {
        int tries = 0;
        boolean success = false;
        while (!success) {
            int millis = 10;
            for (int i = 0; i < 10; i++) {
                if (PathUtils.moveFile(src, dest)) {
                    success = true;
                    break;
                }
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException ex) {
                    // ignore
                }
                if (millis < 500) {
                    millis *= 2;
                }
            }
            if (!success) {
                tries += 1;
                UpdaterLauncher.createFailureFile("move-retry-failure #" + tries, updaterDir, null);
                progressSink.askRetry(title, message);
            }
        }
        return success;
    }

    /**
     * Does nothing outside Windows. On Windows it starts the manifest's 64-bit executable through
     * explorer.exe, with the installation as working directory, and does not wait for it.
     */
    private static void launchApplication(
        final @NotNull Path path,
        final @NotNull UpdateManifest manifest)
        throws IOException
    {
        if (!Platform2.isWindows()) {
            return;
        }

        // Converts the path to backslashes and drops a leading one so resolve treats it as
        // relative; for example, "/bin/app.exe" becomes "bin\app.exe".
        String executableName = manifest.getExecutable64bit().replace("/", "\\");
        if (executableName.startsWith("\\")) {
            executableName = executableName.substring(1);
        }
        final Path executable = path
            .resolve(executableName);

        final ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.directory(path.toFile());
        // Uses the explorer.exe under SystemRoot when that variable is set, and otherwise the bare
        // name, which the process launch resolves.
        final String systemRoot = System.getenv("SystemRoot");
        String explorer = "explorer.exe";
        if (systemRoot != null) {
            explorer = PathUtils.getAbsolutePathString(PathUtils.joinPath(systemRoot, explorer));
        }
        processBuilder.command(explorer, PathUtils.getAbsolutePathString(executable));

        processBuilder.start();
    }

    /**
     * Returns true as soon as any predicate accepts the relative path string, and false for an
     * empty list.
     */
    private static boolean isExcluded(final @NotNull FsPath path, final @NotNull List<Predicate<String>> patterns) {
        for (final Predicate<String> pattern : patterns) {
            if (pattern.test(path.getRelativePath())) {
                return true;
            }
        }

        return false;
    }
}
