/*
 * Holds the update-check settings and last-check record for one installation, and mirrors each
 * change into a PropertyNode when one is given; the no-argument constructor keeps everything in
 * memory only. UpdateCheck2 reads the mode and previous check time to build its URL and calls
 * recordCheck after each successful fetch. isRecentlyChecked uses the same record to report
 * whether the last check is still fresh for the running build.
 */
package nortania;

import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateState {
    /**
     * Initial value of previewAlwaysCheckForLatestBuild when the preferences hold none.
     */
    private static boolean defaultAlwaysCheck;

    private final PropertyNode preferences;
    @Nullable
    private Integer checkedBuild;
    @Nullable
    private Date prevCheckTime;
    private ActionType mode;
    private boolean upgradeInstallation;
    private boolean previewAlwaysCheckForLatestBuild;

    /**
     * Loads the stored mode, check time, build and flags, keeping DOWNLOAD when no mode is stored;
     * the "enabled" key is deleted from the preferences on every load.
     */
    public UpdateState(@NotNull PropertyNode preferences) {
        this.mode = ActionType.DOWNLOAD;
        this.previewAlwaysCheckForLatestBuild = defaultAlwaysCheck;
        if (preferences == null) {
            throwNullError(0);
        }
        this.preferences = preferences;
        this.mode = (ActionType) SettingsHelper.getItem("mode", this.mode, ActionType.class, preferences);
        preferences.remove("enabled");
        this.prevCheckTime = SettingsHelper.getDate("prevCheckTime", preferences);
        this.checkedBuild = SettingsHelper.getInteger("checkedBuild", preferences);
        this.upgradeInstallation = preferences.getBoolean("upgradeInstallation", false);
        this.previewAlwaysCheckForLatestBuild = preferences.getBoolean("previewAlwaysCheckForLatestBuild", this.previewAlwaysCheckForLatestBuild);
    }

    public UpdateState() {
        this.mode = ActionType.DOWNLOAD;
        this.previewAlwaysCheckForLatestBuild = defaultAlwaysCheck;
        this.preferences = null;
    }

    /**
     * Falls back to DOWNLOAD when the field is null, so callers always get a mode.
     */
    @NotNull
    public ActionType getMode() {
        if (this.mode == null) {
            this.mode = ActionType.DOWNLOAD;
        }

        if (this.mode == null) {
            throwNullError(1);
        }

        return this.mode;
    }

    public void setMode(@NotNull ActionType mode) {
        if (mode == null) {
            throwNullError(2);
        }

        this.mode = mode;
        if (this.preferences != null) {
            SettingsHelper.setItem("mode", mode, this.preferences);
        }

    }

    /**
     * A check is fresh only when the recorded build equals the running build and the check lies
     * within 4 hours for the latest build or within 23 hours otherwise. For example, a check made
     * 5 hours ago on the same build is stale if isLatestBuild is true and fresh otherwise; a
     * different build is always stale.
     */
    public synchronized boolean isRecentlyChecked(@NotNull VersionInfo cur) {
        if (cur == null) {
            throwNullError(3);
        }

        if (this.prevCheckTime != null && this.checkedBuild != null && Objects.equals(this.checkedBuild, cur.getBuildNumber())) {
            int refreshDelay = cur.isLatestBuild() ? 4 : 23;
            return this.prevCheckTime.getTime() + (long) refreshDelay * 3600000L > System.currentTimeMillis();
        } else {
            return false;
        }
    }

    @Nullable
    public Date getPrevCheckTime() {
        return this.prevCheckTime;
    }

    /**
     * Stamps the current time and build, then writes both inside one preferences write transaction
     * so that the stored time and build stay consistent.
     */
    public synchronized void recordCheck(@NotNull VersionInfo cur) {
        if (cur == null) {
            throwNullError(4);
        }

        this.prevCheckTime = new Date();
        this.checkedBuild = cur.getBuildNumber();
        if (this.preferences != null) {
            this.preferences.runInWriteTransaction(() -> {
                SettingsHelper.setDate("prevCheckTime", this.prevCheckTime, this.preferences);
                SettingsHelper.setInteger("checkedBuild", this.checkedBuild, this.preferences);
                return null;
            });
        }

    }

    public boolean getUpgradeInstallation() {
        return this.upgradeInstallation;
    }

    /**
     * Like the other setters, it updates the field and, when preferences exist, persists the value
     * immediately.
     */
    public void setUpgradeInstallation(boolean upgradeInstallation) {
        this.upgradeInstallation = upgradeInstallation;
        if (this.preferences != null) {
            this.preferences.setBoolean("upgradeInstallation", upgradeInstallation);
        }
    }

    public boolean getPreviewAlwaysCheckForLatestBuild() {
        return this.previewAlwaysCheckForLatestBuild;
    }

    public void setPreviewAlwaysCheckForLatestBuild(boolean previewAlwaysCheckForLatestBuild) {
        this.previewAlwaysCheckForLatestBuild = previewAlwaysCheckForLatestBuild;
        if (this.preferences != null) {
            this.preferences.setBoolean("previewAlwaysCheckForLatestBuild", previewAlwaysCheckForLatestBuild);
        }
    }

    /**
     * Index 1 is the return check in getMode and raises an IllegalStateException; every other
     * index reports argument 0 through an IllegalArgumentException.
     */
    private static void throwNullError(int argIndex) {
        String fmt;
        switch (argIndex) {
            case 1:
                fmt = "@NotNull method must not return null";
                break;
            default:
                fmt = "Argument %s for @NotNull parameter must not be null";
                break;
        }

        int argCount;
        switch (argIndex) {
            case 1:
                argCount = 0;
                break;
            default:
                argCount = 1;
                break;
        }

        Object[] args = new Object[argCount];
        switch (argIndex) {
            case 1:
                break;
            default:
                args[0] = "0";
                break;
        }

        String message = String.format(fmt, args);
        RuntimeException ex;
        switch (argIndex) {
            case 1:
                ex = new IllegalStateException(message);
                break;
            default:
                ex = new IllegalArgumentException(message);
                break;
        }

        throw ex;
    }
}
