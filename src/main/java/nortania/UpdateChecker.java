/*
 * Coordinates update checks and downloads from UpdateConfig settings and system properties.
 * Interactive checks, background checks, latest-build checks and installs each require the SWT
 * thread and then hand their work to an executor, together with a handler or listener that reports
 * back through the license object. An UpdateManager built from the config's current version,
 * executor and file operations queues builds and performs fetches. Static flags computed at class
 * load decide whether checks are enabled, automatic or forced. A flag file in the data directory
 * forces a single background check.
 */
package nortania;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import com.miratra.io.PathUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks for new program versions on server.
 */
public final class UpdateChecker {
    private static final Logger  logger               = Log2.getLogger("q.application.update");

    /**
     * Whether update check is enabled at all.
     */
    public static final boolean  updateCheckEnabled;

    /**
     * Whether update check will be performed automatically in the background.
     */
    private static final boolean automaticCheck;

    /**
     * Whether automatic update check will be forced, irrespective of the last check timestamps.
     */
    private static final boolean forceCheck           = SystemProperties.getBoolean("updateCheck.force", false);

    /**
     * Whether installing an update always fetches the latest build as well.
     */
    private static final boolean alwaysUpgradeToLatest = SystemProperties.getBoolean("updateCheck.alwaysUpgradeToLatestBuild", false);

    static {
        // Older property names act as defaults for newer ones. For example, with only
        // checkForNewVersion=false set, updateCheck.enabled defaults to false, and that makes
        // automaticCheck false whatever updateCheck.automatic says.
        boolean disableCheck = SystemProperties.getBoolean("disableCheckForNewVersion", SystemProperties.getBoolean("disable-check-for-new-version", false));
        boolean oldCheck = SystemProperties.getBoolean("checkForNewVersion", true);
        boolean automaticSetting = SystemProperties.getBoolean("updateCheck", SystemProperties.getBoolean("update-check", true));
        updateCheckEnabled = SystemProperties.getBoolean("updateCheck.enabled", !disableCheck && oldCheck);
        automaticCheck = updateCheckEnabled && SystemProperties.getBoolean("updateCheck.automatic", automaticSetting);
    }

    /**
     * The directory in which the flag file forcing an update check is located.
     */
    private static       Path    dataDir;

    /**
     * Null when the URL string is malformed. checkForLatestBuild then only logs an error, and
     * installUpdate queues no latest build.
     */
    @Nullable
    final        URL     latestBuildUrl;

    final UserInterface license;
    final UpdateManager updateChecker;
    final UpdateConfig config;
    final Date licenseDate;

    /**
     * Must be called before createForceFlag or a background check, because the flag path is
     * resolved against this static field.
     */
    public static void setDataDir(@NotNull Path dataDir) {
        UpdateChecker.dataDir = dataDir;
    }

    /**
     * Creates the flag file which forces the next background update check.
     */
    public static void createForceFlag() {
        // An existing regular file is left as it is. Creation failures are only logged, so callers
        // see no error.
        try {
            Path file = getForceFlagPath();
            if (!Files.isRegularFile(file)) {
                Files.createFile(file);
            }
        }
        catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public UpdateChecker(@NotNull UserInterface license, @NotNull UpdateConfig config,
        @Nullable Date licenseDate, String extraUrl)
    {
        this.config = config;
        this.licenseDate = licenseDate;
        this.license = license;

        // The system property overrides the URL passed in. A malformed value is logged and leaves
        // latestBuildUrl null; construction does not fail.
        String url2 = SystemProperties.getProperty("updateCheck.latestBuildUrl", extraUrl);
        URL url = null;
        try {
            url = new URL(url2);
        }
        catch (MalformedURLException e) {
            logger.error("Invalid URL " + url2, e);
        }
        latestBuildUrl = url;
        updateChecker = new UpdateManager(config.getCurrentVersion(), config.getExecutor(), config.getFileOps());
    }

    /**
     * Checks for a new version and reports the result to the user.
     */
    public void checkForNewVersionWithUi(
            @NotNull ConnectionOpener connectionOpener,
        @NotNull ShellProvider shellProvider) {
        SwtThreads.checkSwtThread();

        // With checks disabled the user still gets an explanation, while the background path
        // returns silently.
        if (!updateCheckEnabled) {
            SyncDialogs.runSyncAsync("qUpdateCheckDisabled", "Update Check", "Update Check has been disabled in the system properties.", "Please contact your administrator.", false, shellProvider);
            return;
        }

        final UpdateState localState = config.getState();
        // Passes true where the background path passes false, an InteractiveCheckHandler where it
        // passes a BackgroundCheckHandler, and a shell provider where it passes null.
        config.getExecutor().execute(UpdateCheck2.create(true, ProxyConnector.timeouts, connectionOpener, Collections.emptyMap(),
            new InteractiveCheckHandler(this, localState, shellProvider, connectionOpener), config, shellProvider));
    }

    public void checkForNewVersion(@NotNull Executor backgroundExecutor, @NotNull ConnectionOpener connectionOpener) {
        SwtThreads.checkSwtThread();
        checkForNewVersionInBackground(backgroundExecutor, connectionOpener, Collections.emptyMap());
    }

    public void checkForNewVersionInBackground(@NotNull Executor backgroundExecutor, @NotNull ConnectionOpener connectionOpener, @NotNull Map extraArgs) {
        SwtThreads.checkSwtThread();

        // Requires automatic checks, which in turn require updateCheckEnabled.
        if (!automaticCheck) {
            return;
        }

        // The flag file forces one check only. It is deleted once seen, so later calls fall back
        // to the updateCheck.force property.
        Path forceCheckFlag = getForceFlagPath();
        boolean force = forceCheck;
        if (Files.isRegularFile(forceCheckFlag)) {
            logger.info("Update check forced by '" + forceCheckFlag + '\'');
            force = true;
            PathUtils.deleteFile(forceCheckFlag);
        }

        logger.info("Checking for new version");

        VersionInfo localBuildInfo = config.getCurrentVersion();
        UpdateState state = config.getState();
        // A build that is not a latest build is checked only when the mode is not NONE or the
        // check is forced. For example, mode NONE with isLatestBuild false and no force logs
        // "disabled" and returns.
        boolean areNewVersionsIgnored = !localBuildInfo.isLatestBuild();
        if (state.getMode() == ActionType.NONE && areNewVersionsIgnored && !force) {
            logger.info("  ... disabled.");
            return;
        }

        // Forcing also skips UpdateState's recent-check test.
        if (!force) {
            if (state.isRecentlyChecked(localBuildInfo)) {
                logger.info("  ... last check too early.");
                return;
            }
        }

        logger.info("  ... connecting.");
        backgroundExecutor.execute(UpdateCheck2.create(false, ProxyConnector.timeouts, connectionOpener, extraArgs,
            new BackgroundCheckHandler(this, backgroundExecutor, state, connectionOpener), config, null));
    }

    /**
     * Fetches the latest build.
     */
    public void checkForLatestBuild(@NotNull ConnectionOpener connectionOpener, @NotNull ShellProvider shellProvider) {
        SwtThreads.checkSwtThread();

        // Without a valid latest-build URL only an error is logged; the user sees no dialog.
        if (latestBuildUrl == null) {
            logger.error("No latest build URL configured.");
            return;
        }

        UpdateState settings = config.getState();
        config.getExecutor().execute(new LatestBuildCheckRunnable(this, settings, connectionOpener, shellProvider));
    }

    public void installUpdate(boolean userRequested, @NotNull ConnectionOpener connectionOpener) {
        SwtThreads.checkSwtThread();

        final UpdateState localSettings = config.getState();
        config.getExecutor().execute(
            () -> {
                // A user request or the alwaysUpgradeToLatestBuild property turns on the latest
                // build. When the URL is null, the flag still reaches fetch, but no latest build
                // is queued.
                boolean latestBuild = userRequested || alwaysUpgradeToLatest;
                if (latestBuildUrl != null && latestBuild) {
                    updateChecker.scheduleFetch(new BuildInfo3(latestBuildUrl, 0));
                }

                updateChecker.fetch(latestBuild, localSettings.getUpgradeInstallation(), connectionOpener,
                    new NewVersionListener(this, license), null);
            });
    }

    @NotNull
    public UpdateManager getUpdateChecker() {
        return updateChecker;
    }

    @NotNull
    String getUpdateMessage(@NotNull UpdateRecord updateInfo) {
        // Release notes win when present. Otherwise a generic line is built: for example, name 5.2
        // and id 1234 give "Version 5.2, build #1234 is available."
        String releaseNotes = updateInfo.getReleaseNotes();
        if (releaseNotes != null) {
            return releaseNotes;
        }

        int buildNumber = updateInfo.getId();
        return "Version " + updateInfo.getName() + ", build #" + buildNumber + " is available.";
    }

    /**
     * Returns the record's build only if it has one and its id is above the local build number.
     * For example, local 1200 with offered 1200 gives null, and offered 1201 returns the build.
     */
    @Nullable
    final BuildInfo3 fetchUpdateInfo(UpdateRecord build) {
        BuildInfo3 buildSource = build.getBuild();
        String version = build.getName();

        if (buildSource == null) {
            logger.warn("No update-info specified for '" + version + "'.");
            return null;
        }

        int buildNumber = build.getId();
        VersionInfo localBuildInfo = config.getCurrentVersion();
        if (localBuildInfo.getBuildNumber() >= buildNumber) {
            logger.warn("Won't fetch older build '" + version + "'.");
            return null;
        }

        return buildSource;
    }

    /**
     * Runs the checks in order, and the first that fails logs a warning and returns false. The
     * release must have a source, a major version name different from the local one, and a date
     * not before the local release date. The license object must also be enabled and its
     * shouldRemind must accept the name and date. A release dated the same instant as the local
     * release passes the date test.
     */
    boolean canUpgradeMajorVersion(ReleaseRecord updateInfo) {
        if (updateInfo.getSource() == null) {
            logger.warn("No update-info specified for '" + updateInfo.getName() + "'.");
            return false;
        }

        String version = updateInfo.getName();
        VersionInfo localBuildInfo = config.getCurrentVersion();
        if (Objects.equals(version, localBuildInfo.getMajorVersion())) {
            logger.warn("Won't upgrade to identical major version.");
            return false;
        }

        Date date = updateInfo.getDate();
        if (date.before(localBuildInfo.getReleaseDate())) {
            logger.warn("Can't upgrade to a major version which was released earlier than this version.");
            return false;
        }

        if (!license.isEnabled()) {
            logger.warn("Upgrade to major version '" + version + "' is in general not supported.");
            return false;
        }

        if (!license.shouldRemind(version, date)) {
            logger.warn("Upgrade to major version '" + version + "' is not convered by license.");
            return false;
        }

        return true;
    }

    @Nullable
    String buildReferrerUrl(@Nullable URL url) {
        if (url == null) {
            return null;
        }

        return addReferrerParams(url);
    }

    private String addReferrerParams(URL url) {
        String urlRaw = url.toExternalForm();
        int p = urlRaw.indexOf('#');

        StringBuilder sb = new StringBuilder();
        sb.append(p < 0 ? urlRaw : urlRaw.substring(0, p));

        sb.append(urlRaw.contains("?") ? '&' : '?');
        sb.append("referrer=").append("program");

        sb.append("&edition=").append(PropertyEscapes.escape(config.getProductName(), true));

        if (p >= 0) {
            sb.append(urlRaw.substring(p));
        }

        return sb.toString();
    }

    @NotNull
    private static Path getForceFlagPath() {
        return dataDir.resolve("FORCE_UPDATE_CHECK");
    }

    /**
     * No license date gives a plain upgrade prompt. Otherwise shouldRemind chooses between the
     * free-upgrade note and the expired-period note.
     */
    @NotNull
    static String getUpgradeNote(@Nullable Date licenseDate, ReleaseRecord updateInfo, UserInterface license) {
        if (licenseDate == null) {
            return "Please upgrade to this new version.";
        }
        if (license.shouldRemind(updateInfo.getName(), updateInfo.getDate())) {
            return "You may upgrade to this new version for free.";
        }
        return "Note that this is a major new version, but your free upgrade period has already expired. You are welcome to evaluate the new version for free. If you like it, you may purchase an update license for a reduced price.";
    }

    @NotNull
    static String getUpdateTitle(UpdateRecord updateInfo) {
        String updateTitle = updateInfo.getDescription();
        return updateTitle != null ? updateTitle : "A new version of " + UserIdentity.getEmail() + " is available.";
    }
}
