/*
 * Keeps small per-user, per-major state files under the source directory to schedule, download,
 * resume and apply updates. scheduleFetch writes a 'schedule' file with a key and a randomized
 * time. fetch reads that file and either defers itself with DelayedAction or downloads and checks
 * the control file, storing it as 'fetching-<build>' beside a 'fetch' marker, plus 'fetch-upgrade'
 * and 'upgrade' markers when an installation upgrade is needed. resumeFetch turns those markers
 * into an UpdateFetchTask run on the executor, with activeFetch guarded by this instance's lock.
 * The task is given this manager, and the package-private methods applyUpgrade, recordFailure,
 * abortUpdate and clearActiveFetch take its fetching file, manifest or task to report outcomes.
 * cleanUpOldBuilds removes control files older than the current build and repo files no longer
 * referenced.
 */
package nortania;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import com.miratra.io.EncodingWriters;
import com.miratra.io.ModulusExponentPair;
import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdateManager {
    private static final Logger log = Log2.getLogger("q.application.update");

    // 'forceFetchSameBuild' allows fetching an update of the same build as the current installation,
    // 'forceUpgradeToSameBuild' forces an upgrade to a build that is equal to the currently installed build.
    private static final boolean forceFetchSameBuild = SystemProperties.getBoolean("updateCheck.forceFetchSameBuild", false);
    /**
     * Read once at class load, so the property must be set before this class is first used;
     * isUpgradeNeeded uses it to also treat a local build equal to the required build as needing
     * an upgrade.
     */
    public static final boolean forceUpgradeToSameBuild = SystemProperties.getBoolean("updateCheck.forceUpgradeToSameBuild", false);

    /**
     * Defaults to true; when set, cleanUpOldBuilds stops keeping repo files for the installed
     * build whose installed copy already matches the manifest digest.
     */
    private static final boolean cleanUpInstallationBuildSources = SystemProperties.getBoolean("updateCheck.cleanUpInstallationBuildSources", true);

    /**
     * Supplies the running major version and build number; every per-major path and build
     * comparison is derived from it.
     */
    private final VersionInfo installation;
    private final Executor executor;
    /**
     * Passed to UpdateManifest.load whenever a control file is read for fetching or upgrading;
     * cleanUpOldBuilds reads control files with loadUnsigned and does not use it.
     */
    private final ModulusExponentPair codec;
    /**
     * The task currently handed to the executor, or null; it is read and replaced only while
     * holding this instance's lock, in resumeFetch and clearActiveFetch.
     */
    @Nullable
    private UpdateFetchTask activeFetch;

    public UpdateManager(
            @NotNull VersionInfo installation,
            @NotNull Executor executor,
            @NotNull ModulusExponentPair codec) {
        this.installation = installation;
        this.executor = executor;
        this.codec = codec;
    }

    /**
     * Records which build to fetch and when, without downloading anything. Errors creating
     * directories or writing the file are logged and swallowed, so the caller gets no failure
     * signal.
     */
    public synchronized void scheduleFetch(@NotNull BuildInfo3 buildInfo) {
        try {
            String majorVersion = this.installation.getMajorVersion();
            // Both the per-major source directory and the shared repo directory are created first,
            // because the schedule file is written inside the former.
            Path sourcesDir = BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), majorVersion);
            Files.createDirectories(sourcesDir);
            Files.createDirectories(BootloaderUtils.getRepoDir(UserIdentity.getName(), UserIdentity.getDomain()));

            Path scheduleFile = getScheduleFile(majorVersion);
            // The key is the URL plus a platform suffix, for example a URL ending in '/b' on
            // Windows becomes '.../b-win', so resolveFetchTime can tell whether a new schedule
            // targets the same download.
            final String fetchKey = appendPlatform(buildInfo.getUrl().toExternalForm());
            long fetchTime = computeFetchTime(buildInfo, fetchKey, scheduleFile);
            writeLines(scheduleFile, new String[]{fetchKey, String.valueOf(fetchTime)});
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Returns false only when a downloaded control file was rejected or initialization threw; true
     * covers a resumed fetch, nothing scheduled, a deferred fetch and a started fetch. With force
     * set, both the resume shortcut and the scheduled time are skipped.
     */
    public synchronized boolean fetch(
            boolean force, boolean allowUpgrade,
            @NotNull ConnectionOpener connectionOpener,
            @NotNull UpdateEvents events,
            @Nullable ShellProvider shellProvider) {
        // The method may block on a download, so it guards against being called on the SWT thread.
        SwtThreads.checkNotSwtThread();
        // A fetch or upgrade already recorded on disk takes priority over the schedule file.
        if (!force && this.resumeFetch(events, connectionOpener)) {
            // Fetch resumed, pending update found.
            log.info("Fetch resumed.");
            return true;
        }
        Path scheduleFile = getScheduleFile(this.installation.getMajorVersion());
        if (!Files.isRegularFile(scheduleFile)) {
            log.info("No version configured for fetching.");
            return true;
        }
        try {
            // The URL is built from the whole stored key, so the platform suffix added by
            // appendPlatform stays part of it.
            List lines = readLines(scheduleFile, 2);
            URL url = new URL((String)lines.get(0));
            if (!force) {
                long fetchTime = parseFetchTime((String)lines.get(1));
                long now = System.currentTimeMillis();
                // When the time lies ahead, a one-shot action re-runs fetch on the executor with
                // force false, for example fetchTime = now + 60000 waits 60 s; the schedule file
                // is kept so that call reads it again.
                if (fetchTime > now) {
                    DelayedAction.startOnce((long)(fetchTime - now), () -> this.executor.execute(() -> this.fetch(false, allowUpgrade, connectionOpener, events, shellProvider)));
                    return true;
                }
            }
            // A rejected control file consumes the schedule, so the same build is not retried on
            // the next call.
            if (!this.downloadControlFile(url, allowUpgrade, connectionOpener, events, shellProvider)) {
                deleteQuietly(scheduleFile);
                return false;
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            deleteQuietly(scheduleFile);
            // The detail text names the host for a failed host lookup and otherwise carries the
            // exception message.
            String href = e instanceof UnknownHostException ? "Could not reach server " + e.getMessage() + "." : "Details: " + e.getMessage();
            events.notifyFetchFailed(UpdateCheckResult.FETCH_INITIALIZATION_FAILED, "Initializing upgrade failed.", href);
            return false;
        }
        // On success the schedule is spent; resumeFetch then finds the fetch marker just written
        // by downloadControlFile and starts the download task.
        deleteQuietly(scheduleFile);
        this.resumeFetch(events, connectionOpener);
        return true;
    }

    /**
     * Returns version name, build and major date of a recorded upgrade that still requires an
     * installation upgrade, or null. A missing control file, a read error or an upgrade no longer
     * needed deletes the upgrade file so it is not reported again.
     */
    @Nullable
    public Triple getPendingUpdate() {
        Path upgradeFile = getUpgradeFile();
        if (!Files.isRegularFile(upgradeFile)) {
            return null;
        }
        try {
            FileActions upgradeInfo = this.readUpgradeInfo();
            String majorVersion = upgradeInfo.majorVersion;
            String versionName = upgradeInfo.versionName;
            Path sourcesDir = BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), majorVersion);
            int build = upgradeInfo.buildNumber;
            // The fourth line of the upgrade file, stored in the field mandatory, decides whether
            // the target build or only the minimum required build is compared.
            boolean allowUpgrade = upgradeInfo.mandatory;
            Path controlFile = BootloaderUtils.getControlFile(sourcesDir, build);
            if (!Files.isRegularFile(controlFile)) {
                log.error("Control file '" + controlFile + "' does not exist.");
                deleteQuietly(upgradeFile);
                return null;
            }
            // The control file is read and checked with the codec on every call rather than
            // cached.
            UpdateManifest manifest = readControlFile(controlFile, this.codec);
            if (this.isUpgradeNeeded(allowUpgrade, build, manifest.getMinRequiredBuild(), majorVersion)) {
                return new Triple(versionName, build, manifest.getMajorDate());
            }
            deleteQuietly(upgradeFile);
        } catch (IOException e) {
            log.warn(e.getMessage());
            deleteQuietly(upgradeFile);
        }
        return null;
    }

    /**
     * Same effect as clearUpgrade; the regular-file check just skips the delete when no upgrade is
     * recorded.
     */
    public void clearUpgradeIfPresent() {
        Path upgradeFile = getUpgradeFile();
        if (!Files.isRegularFile(upgradeFile)) {
            return;
        }
        deleteQuietly(upgradeFile);
    }

    public void clearUpgrade() {
        deleteQuietly(getUpgradeFile());
    }

    /**
     * Installs a fetched build: the control file is moved to its build-specific place, then either
     * an installation upgrade is announced or the current link is switched to the new build. Each
     * failure reports INSTALLATION_COULD_NOT_BE_UPDATED and stops.
     */
    void applyUpgrade(
            @NotNull Path controlFile,
            @NotNull UpdateManifest manifest,
            @NotNull UpdateEvents events) {
        int buildNumber = manifest.getBuild();
        String versionName = manifest.getVersionName();
        String majorVersion = manifest.getMajorName();
        Path sourcesDir = BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), majorVersion);
        String failureTitle = "Your " + UserIdentity.getEmail() + " installation could not be updated.";
        String failureBody = "If this problem persists after restarting, please completely uninstall " + UserIdentity.getEmail() + " and download and install the latest version from the website.";
        // target control file
        try {
            // Copy before delete, so the fetched control file is removed only once its copy
            // exists.
            EncodingWriters.copyFile(controlFile, BootloaderUtils.getControlFile(sourcesDir, buildNumber));
            Files.deleteIfExists(controlFile);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            events.notifyFetchFailed(UpdateCheckResult.INSTALLATION_COULD_NOT_BE_UPDATED, failureTitle, failureBody);
            return;
        }
        // Passing false compares against the manifest's minimum required build; a pending upgrade
        // file also takes this branch, leaving the current link unchanged and telling the dialog,
        // via its last argument true, that an installation update is needed.
        if (this.requiresUpgrade(manifest, false) || this.getPendingUpdate() != null) {
            // Installation requires upgrade or we already have an upgrade
            deleteQuietly(this.getFetchFile(majorVersion));
            deleteQuietly(this.getFetchFailuresFile(majorVersion));
            deleteQuietly(this.getFetchUpgradeFile());
            log.info("Upgrade to version " + versionName + " (build " + buildNumber + ") requires installation update.");
            events.showDialog(versionName, majorVersion, buildNumber, true);
            return;
        }
        Path curlink = BootloaderUtils.getCurrentLink(sourcesDir);
        Path oldcurlink = BootloaderUtils.getCurrentBackupLink(sourcesDir);
        try {
            // Only an existing current link is backed up; with none there is nothing to restore.
            if (Files.isRegularFile(curlink)) {
                EncodingWriters.copyFile(curlink, oldcurlink);
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            events.notifyFetchFailed(UpdateCheckResult.INSTALLATION_COULD_NOT_BE_UPDATED, failureTitle, failureBody);
            return;
        }
        try {
            // The current link holds just the build number, so writing it selects the new build.
            BootloaderUtils.writeIntFile(curlink, buildNumber);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            // A failed write removes the possibly partial link; the backup made above is left in
            // place.
            deleteQuietly(curlink);
            events.notifyFetchFailed(UpdateCheckResult.INSTALLATION_COULD_NOT_BE_UPDATED, failureTitle, failureBody);
            return;
        }
        // Success clears all fetch bookkeeping for this major and the backup link, which is no
        // longer needed.
        deleteQuietly(this.getFetchFile(majorVersion));
        deleteQuietly(this.getFetchFailuresFile(majorVersion));
        deleteQuietly(this.getFetchUpgradeFile());
        deleteQuietly(oldcurlink);
        log.info("Upgrade to version " + versionName + " (build " + buildNumber + ") successful.");
        events.showDialog(versionName, majorVersion, buildNumber, false);
    }

    /**
     * Appends one line 'build (fetching file): info' to the failures file and counts every line in
     * it. Up to three recorded failures only postpone the update; a fourth, or any I/O error while
     * recording, aborts it.
     */
    void recordFailure(
            @NotNull Path fetchingFile,
            @NotNull UpdateManifest manifest,
            @NotNull String info,
            @NotNull UpdateEvents events) {
        try {
            Path failuresFile = this.getFetchFailuresFile(this.installation.getMajorVersion());
            PathUtils.ensureDirectory(failuresFile.getParent());
            // CREATE with APPEND keeps earlier failures, so the count spans calls until
            // abortUpdate or applyUpgrade deletes the file.
            try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(failuresFile, StandardOpenOption.CREATE, StandardOpenOption.APPEND))) {
                out.println(manifest.getBuild() + " (" + fetchingFile + "): " + info);
            }
            List<String> fetchingLines = new ArrayList<>();
            try (BufferedReader r = Files.newBufferedReader(failuresFile);){
                for (String line = r.readLine(); line != null; line = r.readLine()) {
                    fetchingLines.add(line);
                }
            }
            // For example, the third failure leaves three lines and reports FETCH_DELAYED, while
            // the fourth leaves four and falls through to abortUpdate.
            if (fetchingLines.size() <= 3) {
                events.notifyFetchFailed(UpdateCheckResult.FETCH_DELAYED, "Update has been postponed due to problems.", "The Update will be resumed later.");
                return;
            }
            log.error("Aborting due to too many failures:");
            for (String line : fetchingLines) {
                log.error("  " + line);
            }
        } catch (IOException e) {
            // An I/O error also falls through to abortUpdate, since the failure count can't be
            // read.
            log.error(e);
        }
        this.abortUpdate(fetchingFile, events);
    }

    /**
     * Deletes the fetching file and every fetch and upgrade marker so the next fetch starts from
     * nothing, then reports FETCH_ABORTED.
     */
    void abortUpdate(
            @NotNull Path fetchingFile,
            @NotNull UpdateEvents events) {
        deleteQuietly(fetchingFile);
        deleteQuietly(this.getFetchFile(this.installation.getMajorVersion()));
        deleteQuietly(this.getFetchFailuresFile(this.installation.getMajorVersion()));
        deleteQuietly(this.getFetchUpgradeFile());
        deleteQuietly(this.getUpgradeFile());
        events.notifyFetchFailed(UpdateCheckResult.FETCH_ABORTED, "Update has been aborted.", "Try to restart " + UserIdentity.getEmail() + " and invoke Check for New Version again.");
    }

    /**
     * Clears activeFetch only while it is still the given task, so a task already replaced in
     * resumeFetch can't clear its successor.
     */
    void clearActiveFetch(UpdateFetchTask fetch) {
        synchronized (this) {
            if (this.activeFetch == fetch) {
                this.activeFetch = null;
            }
        }
    }

    /**
     * Re-announces a recorded installation upgrade and returns true only after the listener is
     * notified. The upgrade file is deleted when unreadable, when its control file is missing or
     * unreadable, or when the upgrade is no longer required, but kept when checksums are
     * unavailable.
     */
    public boolean resumeUpgrade(@NotNull VersionUpgradeListener listener) {
        Path upgradeFile = this.getUpgradeFile();
        if (!Files.isRegularFile(upgradeFile)) {
            return false;
        }
        log.info("Resuming upgrade for upgrade-file '" + upgradeFile + "'.");
        String installMajor;
        String version;
        int build;
        boolean allowUpgrade;
        try {
            FileActions upgradeInfo = this.readUpgradeInfo();
            installMajor = upgradeInfo.majorVersion;
            build = upgradeInfo.buildNumber;
            allowUpgrade = upgradeInfo.mandatory;
        } catch (IOException | NumberFormatException e) {
            log.error(e.getMessage(), e);
            deleteQuietly(upgradeFile);
            return false;
        }
        Path sourcesDir = BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), installMajor);
        Path controlFile = BootloaderUtils.getControlFile(sourcesDir, build);
        if (!Files.isRegularFile(controlFile)) {
            log.error("Control file '" + controlFile + "' does not exist.");
            deleteQuietly(upgradeFile);
            return false;
        }
        UpdateManifest manifest;
        try {
            manifest = readControlFile(controlFile, this.codec);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            deleteQuietly(upgradeFile);
            return false;
        }
        version = manifest.getVersionName();
        // Here the stored allowUpgrade flag picks the build to compare against, whereas
        // applyUpgrade always passes false.
        if (!this.requiresUpgrade(manifest, allowUpgrade)) {
            deleteQuietly(upgradeFile);
            return false;
        }
        // The upgrade file is kept here, so a later call can try again.
        if (!BootloaderUtils.hasChecksums()) {
            log.error("An upgrade has been scheduled, but the installation can't be upgraded.");
            return false;
        }
        listener.notifyVersionUpgradeRequired(version, installMajor, manifest.getBuild());
        return true;
    }

    /**
     * With no existing schedule the randomized time is used as is; otherwise resolveFetchTime
     * merges it with the stored entry.
     */
    private long computeFetchTime(@NotNull BuildInfo3 buildInfo, String fetchKey, Path scheduleFile) throws IOException {
        long fetchTime = this.randomizedDelay(buildInfo);
        if (!Files.isRegularFile(scheduleFile)) {
            return fetchTime;
        }
        return this.resolveFetchTime(fetchKey, fetchTime, scheduleFile);
    }

    /**
     * Spreads fetches after the release time by a random offset below buildNumber seconds, for
     * example build 200 gives a time in [releaseTime, releaseTime + 200000) milliseconds; the int
     * cast drops the fraction.
     */
    private long randomizedDelay(@NotNull BuildInfo3 buildInfo) {
        long delay = buildInfo.getReleaseTime();
        int buildNumber = buildInfo.getBuildNumber();
        return delay + (int)(Math.random() * buildNumber * 1000.0);
    }

    /**
     * A matching key keeps the stored time even if the new one is earlier; for a different key,
     * e.g. stored 5000 and new 3000, the earlier 3000 wins and is written with the new key.
     */
    private long resolveFetchTime(String fetchKey, long fetchTime, Path scheduleFile) throws IOException {
        List lines = readLines(scheduleFile, 2);
        long scheduledTime = parseFetchTime((String)lines.get(1));
        if (Objects.equals((String)lines.get(0), fetchKey)) {
            return scheduledTime;
        }
        return Math.min(scheduledTime, fetchTime);
    }

    /**
     * Downloads the control file and decides whether the build may be fetched. It reports and
     * returns false when the build is older, identical unless forced, not covered by the license,
     * or needs an installation upgrade that can't be done; otherwise it writes the raw bytes and
     * the markers resumeFetch reads.
     */
    private boolean downloadControlFile(
            @NotNull URL controlUrl,
            boolean allowUpgrade,
            @NotNull ConnectionOpener connectionOpener,
            @NotNull UpdateEvents events,
            @Nullable ShellProvider shellProvider) throws IOException {
        byte[] controlData;
        try {
            controlData = UpdateManager.fetchControlFileBytes(connectionOpener, controlUrl, shellProvider);
        } catch (CancelledException e) {
            log.warn(e.getMessage(), e);
            // Cancellation becomes an IOException, so fetch handles it like any initialization
            // failure and deletes the schedule.
            throw new IOException("Update cancelled.");
        }
        // Parsed with the codec the same way readControlFile does; a load error propagates to
        // fetch.
        UpdateManifest manifest = UpdateManifest.load(new ByteArrayInputStream(controlData), this.codec);
        int updateBuild = manifest.getBuild();
        int localBuild = this.installation.getBuildNumber();
        // Example with local build 300: 299 is rejected as obsolete, 300 is rejected unless
        // forceFetchSameBuild is set, and 301 passes.
        if (manifest.getBuild() <= localBuild) {
            if (manifest.getBuild() < localBuild) {
                log.warn("Won't fetch obsolete build " + updateBuild + ".");
                events.notifyFetchFailed(UpdateCheckResult.LOCAL_BUILD_MORE_RECENT, "The latest update won't be fetched.", "The local build (" + localBuild + ") is more recent than the latest update (" + manifest.getBuild() + ").");
                return false;
            }
            if (!forceFetchSameBuild) {
                log.warn("Won't fetch identical build.");
                events.notifyFetchFailed(UpdateCheckResult.LOCAL_BUILD_IDENTICAL, "The latest update won't be fetched.", "The local build (" + localBuild + ") is identical to the latest update (" + manifest.getBuild() + ").");
                return false;
            }
        }
        // allowUpgrade counts only when checksums are available; otherwise a different major or
        // the minimum required build decides.
        boolean upgradeRequired = this.requiresUpgrade(manifest, allowUpgrade && BootloaderUtils.hasChecksums());
        String majorVersion = manifest.getMajorName();
        String version = manifest.getVersionName();
        // A false answer is reported as a license problem for that major version.
        if (!events.shouldRemind(majorVersion, manifest.getMajorDate())) {
            log.warn("Won't fetch " + updateBuild + " because the upgrade is not covered by the license.");
            events.notifyFetchFailed(UpdateCheckResult.UPDATE_NOT_COVERED_BY_LICENSE, "The upgrade to version " + majorVersion + " is not covered by your license.", "Please renew your license to upgrade to version " + majorVersion + ".");
            return false;
        }
        // An upgrade requirement can't be handled without checksums or when events are disabled,
        // so the user is told to install manually.
        if (upgradeRequired && (!BootloaderUtils.hasChecksums() || !events.isEnabled())) {
            log.warn("Can't fetch " + updateBuild + " because it requires an installation upgrade.");
            String href = "Build " + updateBuild + " requires an upgrade of your installation at " + BootloaderUtils.getInstallRoot() + ".\n\nPlease download and install the new version manually.";
            events.notifyFetchFailed(UpdateCheckResult.UPGRADE_REQUIRED, "The upgrade to version " + version + " is not possible.", href);
            return false;
        }
        // Markers left from an earlier fetch are removed before new ones may be written below.
        deleteQuietly(this.getUpgradeFile());
        deleteQuietly(this.getFetchUpgradeFile());
        Path dirPath = BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), majorVersion);
        Path controlFile = BootloaderUtils.getControlFile(dirPath, updateBuild);
        // Existing files are only logged; the fetching file is overwritten below.
        if (Files.isRegularFile(controlFile)) {
            log.warn("Control file '" + controlFile.toAbsolutePath() + "' already exists.");
        }
        Path fetchingFile = this.getFetchingFile(majorVersion, updateBuild);
        if (Files.isRegularFile(fetchingFile)) {
            log.warn("Fetching file '" + fetchingFile.toAbsolutePath() + "' already exists.");
        }
        Files.createDirectories(dirPath);
        Files.createDirectories(BootloaderUtils.getRepoDir(UserIdentity.getName(), UserIdentity.getDomain()));
        // The downloaded bytes are stored unchanged, so resumeFetch can load and check them again
        // with the codec.
        try (OutputStream out = Files.newOutputStream(fetchingFile);) {
            out.write(controlData);
        }
        // The upgrade file layout is major, version, build, allowUpgrade, the four lines
        // readUpgradeInfo expects; both markers live under the installed major's directory, while
        // the fetch and fetching files go under the new major's.
        if (upgradeRequired) {
            UpdateManager.writeLines(this.getFetchUpgradeFile(), new String[]{majorVersion});
            UpdateManager.writeLines(this.getUpgradeFile(), new String[]{majorVersion, version, String.valueOf(updateBuild), String.valueOf(allowUpgrade)});
        }
        // Written last, the fetch marker with the build number is what lets resumeFetch start the
        // download.
        UpdateManager.writeLines(this.getFetchFile(majorVersion), new String[]{String.valueOf(updateBuild)});
        return true;
    }

    private boolean requiresUpgrade(UpdateManifest manifest, boolean allowUpgrade) {
        int updateBuild = manifest.getBuild();
        int minRequiredBuild = manifest.getMinRequiredBuild();
        String majorName = manifest.getMajorName();
        return this.isUpgradeNeeded(allowUpgrade, updateBuild, minRequiredBuild, majorName);
    }

    /**
     * A different major always needs an installation upgrade, even with forceNormalUpdate set.
     * Otherwise, e.g. local 300, update 310, minimum 290 gives true with allowUpgrade and false
     * without; forceUpgradeToSameBuild also makes local 300 against a required 300 true.
     */
    private boolean isUpgradeNeeded(boolean allowUpgrade, int updateBuild, int minRequiredBuild, String majorName) {
        int localBuild = this.installation.getBuildNumber();
        if (!Objects.equals(majorName, this.installation.getMajorVersion())) {
            return true;
        }
        if (SystemProperties.getBoolean("updateCheck.forceNormalUpdate", false)) {
            return false;
        }
        int requiredBuild = allowUpgrade ? updateBuild : minRequiredBuild;
        return localBuild < requiredBuild || forceUpgradeToSameBuild && localBuild == requiredBuild;
    }

    /**
     * Starts or keeps the download task for a fetch recorded on disk, returning true when one runs
     * or was started, or when resumeUpgrade handled a recorded upgrade. Old builds are cleaned up
     * first. Missing or inconsistent markers are deleted and false returned, except an unreadable
     * control file, which is rotated aside.
     */
    private boolean resumeFetch(
            @NotNull UpdateEvents events,
            @NotNull ConnectionOpener connectionOpener) {
        this.cleanUpOldBuilds(false);
        String majorVersion = this.installation.getMajorVersion();
        Path fetchUpgradeFile = this.getFetchUpgradeFile();
        // A fetch-upgrade file names the major whose directory holds the fetch marker, needed when
        // a fetch targets another major; an unreadable one is deleted and the installed major is
        // used.
        if (Files.isRegularFile(fetchUpgradeFile)) {
            try {
                majorVersion = (String)UpdateManager.readLines(fetchUpgradeFile, 1).get(0);
            } catch (IOException e) {
                deleteQuietly(fetchUpgradeFile);
            }
        }
        Path repoDir = BootloaderUtils.getRepoDir(UserIdentity.getName(), UserIdentity.getDomain());
        Path fetchFile = this.getFetchFile(majorVersion);
        // With no fetch marker, any stray fetch-upgrade file is dropped and resumeUpgrade is tried
        // with events as the listener.
        if (!Files.isRegularFile(fetchFile)) {
            deleteQuietly(fetchUpgradeFile);
            return this.resumeUpgrade(events);
        }
        int build;
        try {
            // The fetch marker holds a build number; it is parsed as a long by parseFetchTime and
            // narrowed to int.
            build = (int)UpdateManager.parseFetchTime((String)UpdateManager.readLines(fetchFile, 1).get(0));
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            deleteQuietly(fetchFile);
            deleteQuietly(fetchUpgradeFile);
            return false;
        }
        Path controlFile = this.getFetchingFile(majorVersion, build);
        if (!Files.isRegularFile(controlFile)) {
            log.warn("Control file '" + controlFile + " does not exist.");
            deleteQuietly(fetchFile);
            deleteQuietly(fetchUpgradeFile);
            return false;
        }
        UpdateManifest manifest;
        try {
            manifest = UpdateManager.readControlFile(controlFile, this.codec);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            // The fetch marker is left in place; only the unreadable control file is handed to
            // rotateFile with a '~'-prefixed sibling path.
            EncodingWriters.rotateFile((Path)controlFile, (Path)PathUtils.resolvePrefixedSibling(controlFile, "~"), 100);
            return false;
        }
        String versionName = manifest.getVersionName();
        // A manifest whose major differs from the directory it was found under invalidates the
        // markers.
        if (!Objects.equals(majorVersion, manifest.getMajorName())) {
            deleteQuietly(fetchFile);
            deleteQuietly(fetchUpgradeFile);
            return false;
        }
        UpdateFetchTask oldFetch = null;
        // The check and swap happen under the lock so concurrent resumes agree on one task: the
        // same control file keeps the running task, a different one replaces it.
        synchronized (this) {
            if (this.activeFetch != null) {
                if (this.activeFetch.getUpdateFile().equals(controlFile)) {
                    log.info("Fetch for '" + controlFile + "' is already in progress.");
                    return true;
                }
                // If another build of the same major-version should be installed then abort the old fetch and start a new one.
                oldFetch = this.activeFetch;
            }
            this.activeFetch = new UpdateFetchTask(controlFile, repoDir, manifest, this, events, connectionOpener);
        }
        // The old task is cancelled outside the lock and after the new one is registered, so
        // clearActiveFetch with the old task later leaves the new one in place.
        if (oldFetch != null) {
            oldFetch.cancel();
        }
        log.info("Fetch of version " + versionName + "(build " + build + ",major=" + majorVersion + ") controlled by " + controlFile + " started.");
        events.showMessage(versionName, build);
        // The task runs on the executor; this method does not wait for it.
        this.executor.execute(this.activeFetch);
        return true;
    }

    /**
     * Per-major state files in the source directory: 'fetch' holds the build being fetched,
     * 'fetching-<build>' the downloaded control bytes, 'fetch-failures' one line per failure and
     * 'schedule' the key and time.
     */
    private Path getFetchFile(String major) {
        return BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), major).resolve("fetch");
    }

    private Path getFetchingFile(String major, int build) {
        return BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), major).resolve("fetching-" + build);
    }

    private Path getFetchFailuresFile(String major) {
        return BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), major).resolve("fetch-failures");
    }

    private Path getScheduleFile(String major) {
        return BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), major).resolve("schedule");
    }

    /**
     * The fetch-upgrade and upgrade markers always sit under the installed major's directory,
     * whatever major they refer to.
     */
    private Path getFetchUpgradeFile() {
        return BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), this.installation.getMajorVersion()).resolve("fetch-upgrade");
    }

    private Path getUpgradeFile() {
        return BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), this.installation.getMajorVersion()).resolve("upgrade");
    }

    /**
     * Two phases: delete control files in the installed major's directory whose build is below the
     * current one, then, only if one was removed or force is set, delete every repo file that no
     * remaining control file in any major directory references. A missing current build number or
     * any read error stops early and leaves files as they are.
     */
    private void cleanUpOldBuilds(boolean force) {
        log.debug("Cleaning up old builds.");
        Path sourceDir = BootloaderUtils.resolveInSourceDir(UserIdentity.getName(), UserIdentity.getDomain(), this.installation.getMajorVersion());
        Integer currentNumber;
        try {
            currentNumber = BootloaderUtils.readCurrentNumber(sourceDir);
        } catch (IOException e) {
            log.warn(e.getMessage(), e);
            return;
        }
        log.debug("Current build number is " + currentNumber);
        if (currentNumber == null) {
            return;
        }
        int installationBuildNumber;
        try {
            installationBuildNumber = BootloaderUtils.readBuildInfo(BootloaderUtils.getInstallRoot()).getBuildNumber();
        } catch (IOException e) {
            // fail gracefully
            log.warn("Could not read installation build number", e);
            return;
        }
        log.debug("Installation build number is " + installationBuildNumber);
        boolean haveObsoleteControlFile = false;
        try {
            // Control files are read without the codec; for example with current build 310,
            // control files for 300 are deleted while 310 and 320 are kept.
            for (Path path : (List<Path>) EncodingWriters.listFiles((Path)sourceDir)) {
                if (!PathUtils.getFileNameString((Path)path).startsWith("control")) continue;
                int thisBuild;
                try (InputStream is = Files.newInputStream(path);){
                    UpdateManifest controlFile = UpdateManifest.loadUnsigned((InputStream)is);
                    thisBuild = controlFile.getBuild();
                }
                if (thisBuild >= currentNumber) continue;
                Files.deleteIfExists(path);
                haveObsoleteControlFile = true;
            }
        } catch (IOException e) {
            log.warn(e.getMessage());
            return;
        }
        if (!haveObsoleteControlFile && !force) {
            log.debug("No control files removed, nothing to clean up.");
            return;
        }
        log.info("Cleaning up unused update-repo files.");
        Path repoDir = BootloaderUtils.getRepoDir(UserIdentity.getName(), UserIdentity.getDomain());
        Set<Path> authorizedRepoFiles = new HashSet<>();
        try {
            // Every directory beside the repo directory is scanned; the repo directory itself
            // shares that parent and is skipped.
            for (Path path : (List<Path>) EncodingWriters.listFiles((Path)BootloaderUtils.getSourceDirectory(UserIdentity.getName(), UserIdentity.getDomain()))) {
                if (path.equals(repoDir) || !Files.isDirectory(path)) continue;
                // Sorting only fixes the order of the debug log, since the set collects references
                // regardless of order.
                for (Path buildDir : (List<Path>) CollectionUtils.toSortedList((Collection) EncodingWriters.listFiles((Path)path))) {
                    if (!PathUtils.getFileNameString((Path)buildDir).startsWith("control")) continue;
                    log.debug("Processing control file " + PathUtils.getFileNameString((Path)buildDir));
                    try (InputStream is = Files.newInputStream(buildDir);){
                        UpdateManifest controlFile = UpdateManifest.loadUnsigned((InputStream)is);
                        boolean isInstalledBuild = controlFile.getBuild() == installationBuildNumber;
                        for (ManifestEntry entry : (List<ManifestEntry>) controlFile.getSortedEntries()) {
                            String entryUri = entry.getFileName();
                            if (entryUri == null) continue;
                            Path authorizedRepoFile = repoDir.resolve(entryUri);
                            // For the installed build, an entry whose installed file exists with a
                            // matching digest is not added, so its repo file becomes removable
                            // unless another control file references it.
                            if (isInstalledBuild && Files.isRegularFile(authorizedRepoFile) && cleanUpInstallationBuildSources) {
                                Path file = FsPath.resolveInto((Path)BootloaderUtils.getInstallRoot(), entry.getPath());
                                if (Files.isRegularFile(file) && Objects.equals(BootloaderUtils.computeFileDigest(file), entry.getDigest())) {
                                    log.debug("  " + authorizedRepoFile + " is present in installation and hence will be removed.");
                                    continue;
                                }
                            }
                            // add returns false for a duplicate, so each kept file is logged once.
                            if (authorizedRepoFiles.add(authorizedRepoFile)) {
                                log.debug("  " + authorizedRepoFile + " is still referenced from " + buildDir);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            log.warn(e.getMessage(), e);
            return;
        }
        // Every repo entry not in the set is deleted; a failed delete is logged and the loop
        // continues.
        for (Path path : (List<Path>) EncodingWriters.listFiles((Path)repoDir)) {
            if (authorizedRepoFiles.contains(path)) continue;
            try {
                log.info("Removing unused update-repo file '" + path + "'.");
                Files.deleteIfExists(path);
            }
            catch (IOException e) {
                log.warn(e.getMessage());
            }
        }
    }

    /**
     * Reads the four-line layout major, version, build, allowUpgrade; if that fails, retries a
     * three-line layout without a version and uses the major as version name. When both fail, the
     * first error is thrown.
     */
    private FileActions readUpgradeInfo() throws IOException {
        Path upgradeFile = this.getUpgradeFile();
        try {
            List lines = UpdateManager.readLines(upgradeFile, 4);
            String major = (String)lines.get(0);
            String version = (String)lines.get(1);
            int build = this.parseBuildNumber((String)lines.get(2));
            boolean allowUpgrade = Boolean.parseBoolean((String)lines.get(3));
            return new FileActions(major, version, build, allowUpgrade);
        } catch (IOException e) {
            try {
                List lines = UpdateManager.readLines(upgradeFile, 3);
                String major = (String)lines.get(0);
                int build = this.parseBuildNumber((String)lines.get(1));
                boolean allowUpgrade = Boolean.parseBoolean((String)lines.get(2));
                return new FileActions(major, major, build, allowUpgrade);
            } catch (IOException e2) {
                throw e;
            }
        }
    }

    /**
     * Wrapping NumberFormatException in IOException lets the callers' IOException handlers also
     * cover a malformed build line.
     */
    private int parseBuildNumber(String line) throws IOException {
        try {
            return Integer.parseInt(line);
        } catch (NumberFormatException e) {
            throw new IOException(e);
        }
    }

    /**
     * Adds 'win' on Windows, 'macos-' plus the architecture on macOS, and 'gen' elsewhere.
     */
    private static String appendPlatform(@NotNull String fetchKey) {
        String platform = Platform2.isWindows() ? "win" : (Platform2.isMac() ? "macos-" + SystemProperties.arch : "gen");
        return fetchKey + "-" + platform;
    }

    /**
     * A missing file is not an error, and delete errors are only logged, so callers can always
     * continue their cleanup.
     */
    private static void deleteQuietly(Path path) {
        try {
            Files.deleteIfExists(path);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Also used to read the build number from the fetch marker, so a malformed number there
     * surfaces as IOException too.
     */
    private static long parseFetchTime(String line) throws IOException {
        try {
            return Long.parseLong(line);
        } catch (NumberFormatException e) {
            throw new IOException(e);
        }
    }

    /**
     * Opens and loads a stored control file with the codec, closing the stream even when loading
     * throws.
     */
    private static UpdateManifest readControlFile(Path controlFile, ModulusExponentPair codec) throws IOException {
        try (InputStream is = Files.newInputStream(controlFile);){
            return UpdateManifest.load((InputStream)is, (ModulusExponentPair)codec);
        }
    }

    /**
     * Buffers the whole control file in memory, with the no-op progress reporter and cancel token.
     */
    private static byte[] fetchControlFileBytes(
            @NotNull ConnectionOpener connectionOpener,
            @NotNull URL controlUrl,
            @Nullable ShellProvider shellProvider) throws IOException, CancelledException {
        log.info("Fetching control-file from " + controlUrl);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        UpdateFetchTask.downloadTo(controlUrl, os, connectionOpener, -1L, ProgressReporter.NONE2, CancelToken.NONE, shellProvider);
        return os.toByteArray();
    }

    /**
     * Reads exactly count lines and ignores any beyond; a shorter file throws IOException, which
     * readUpgradeInfo relies on to fall back to the three-line layout.
     */
    @NotNull
    private static List readLines(Path path, int count) throws IOException {
        List lines;
        try (BufferedReader reader = Files.newBufferedReader(path);){
            lines = new ArrayList();
            for (int i = 0; i < count; ++i) {
                String line = reader.readLine();
                if (line == null) {
                    throw new IOException("No line found.");
                }
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Replaces the file's contents, one argument per line with the platform line separator.
     */
    private static void writeLines(@NotNull Path file, String ... lines) throws IOException {
        try (PrintWriter printWriter = new PrintWriter(Files.newBufferedWriter(file));){
            for (String line : lines) {
                printWriter.println(line);
            }
        }
    }
}
