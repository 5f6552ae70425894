/*
 * Implements SyncOptions for the file manager by routing each action to a launcher, dialog or the
 * update controller, and passes the caller's ShellProvider along so the UI opens against that
 * shell. Settings, proxy data and tree state are read from the sync session on each call, so
 * session changes take effect without rebuilding this object. One session listener registered at
 * construction relays every preference change to the listeners added through addListener. The
 * getters return the injected root path, the date formats and the controller's notifier.
 */
package com.miratra.nortania;

import com.miratra.sc.application.InstallationPaths;
import com.miratra.sc.application.LicenseAgreement;

import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.ActivationManager;
import nortania.BuildInfo;
import nortania.ComparisonLauncher;
import nortania.ConnectionOpener;
import nortania.DefaultConnectionOpener;
import nortania.ContactSupportAction;
import nortania.DateTimeFormats;
import nortania.SyncContext;
import nortania.EditorSettings2;
import nortania.GlobalSettings;
import nortania.JobCallback;
import nortania.LicenseSetupPage;
import nortania.MergeDialogLauncher;
import nortania.MergeLauncher;
import nortania.OpenUrlAction;
import nortania.PreferencesDialog;
import nortania.PreferencesListener;
import nortania.PrimitiveStore;
import nortania.ShellProvider;
import nortania.SyncOptions;
import nortania.ThreadedDisplayContext;
import nortania.UpdateCheckAction;

class FileManagerActions implements SyncOptions {

    /**
     * Backed by a plain ArrayList, so registration order is kept and duplicates are allowed;
     * removeListener drops only the first matching entry.
     */
    private final List<PreferencesListener> listeners;

    final SyncSession context;

    final Executor executor;

    final InstallationPaths application;
    final ActivationManager hsService;
    final DateTimeFormats dateFormats;
    final Path rootPath;
    final UpdateController mainContext;

    FileManagerActions(UpdateController controller, SyncSession session, Executor executor, InstallationPaths paths, ActivationManager activationManager, DateTimeFormats dateFormats, Path rootPath) {
        this.mainContext = controller;
        this.context = session;
        this.executor = executor;
        this.application = paths;
        this.hsService = activationManager;
        this.dateFormats = dateFormats;
        this.rootPath = rootPath;

        // The list must exist before the session listener below is registered, because that lambda
        // reads it on every change.
        this.listeners = new ArrayList<>();
        // Notify all registered listeners whenever the preferences change
        session.addListener(() -> {
            // Listeners are notified in the order they were added.
            for (PreferencesListener listener : this.listeners) {
                listener.preferencesChanged();
            }
        });
    }

    @Override
    public void compareFiles(@Nullable final Path left, @Nullable final Path right, @NotNull final ShellProvider context) {
        // Both paths may be null and are passed unchanged to the comparison launcher together with
        // the controller.
        ComparisonLauncher.startComparison(null, left, right, this.mainContext, context);
    }

    @Override
    public void compareDirectories(@NotNull final Path left, @NotNull final Path right, @NotNull final ShellProvider context) {
        // Directory comparison goes to the controller's syncPaths instead of a launcher, and the
        // ShellProvider is not used here.
        this.mainContext.syncPaths(left, right);
    }

    @Override
    public void mergeFiles(final Path left, final Path right, final boolean write, @NotNull final ShellProvider context) {
        MergeLauncher.startMerge(null, left, right, write, this.mainContext, context);
    }

    @Override
    public void run(@NotNull final ShellProvider context) {
        MergeDialogLauncher.launch(null, this.mainContext, context);
    }

    @Override
    public void showPreferences(@Nullable final Path path, @NotNull final ShellProvider context) {
        PreferencesDialog.open(path, this.mainContext, context);
    }

    @Override
    public void showAbout(@NotNull final ShellProvider context) {
        this.mainContext.updateActions.show(context);
    }

    @Override
    public void contactSupport(@NotNull final ShellProvider context) {
        ContactSupportAction.showSettings(this.mainContext.getUpdateState(), this.executor, context);
    }

    @Override
    public void checkNewVersion(@NotNull final ShellProvider context) {
        // Proxy settings and password are read again for each check, so a proxy changed in
        // preferences applies to the next check.
        final GlobalSettings data = this.context.getSyncModel();
        final ConnectionOpener connections = new DefaultConnectionOpener(data.getProxySettings(), data.getProxyPassword());
        this.mainContext.updateCheck.checkForNewVersionWithUi(connections, context);
    }

    @Override
    public void checkLatestBuild(@NotNull final ShellProvider context) {
        final GlobalSettings data = this.context.getSyncModel();
        final ConnectionOpener connections = new DefaultConnectionOpener(data.getProxySettings(), data.getProxyPassword());
        // The connection setup matches checkNewVersion, but this check runs through
        // UpdateCheckAction with its boolean flag set to true.
        UpdateCheckAction.runCheck(this.mainContext.updateCheck, connections, true, context);
    }

    @Override
    public void openDocumentation(@NotNull final ShellProvider shellProvider) {
        // The documentation address is fixed here, while showLicense below derives its address
        // from the installation paths.
        OpenUrlAction.openUrl("https://docs.vendor.example/manual/", "Open Browser", shellProvider);
    }

    @Override
    public void showLicense(@NotNull final ShellProvider shellProvider) {
        OpenUrlAction.openUrl(LicenseAgreement.getLicenseUrl(this.application), "Open Browser", shellProvider);
    }

    @Override
    public void register(@NotNull final ShellProvider shellProvider) {
        // A new setup page is built on every call, shares the controller's progress handler, and
        // is opened with the default job callback.
        final LicenseSetupPage page = new LicenseSetupPage(null, this.hsService, this.executor, this.mainContext.progressHandler, shellProvider);
        page.open(JobCallback.DEFAULT);
    }

    @Override
    @NotNull
    public DateFormat dateFormat() {
        final DateFormat result = this.dateFormats.getDateFormat();
        return result;
    }

    @Override
    public void addListener(final PreferencesListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(final PreferencesListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void appendTitle(final StringBuilder sb) {
        // Appends a fixed prefix, the product name from build info and a file-manager suffix to
        // the caller's builder without clearing it first.
        sb.append("NortaNia ").append(BuildInfo.getInstance().getProductName()).append(" (File Manager)");
    }

    @Override
    @NotNull
    public Path getOptions() {
        final Path result = this.rootPath;
        return result;
    }

    @Override
    @NotNull
    public ThreadedDisplayContext getView() {
        // The controller's notifier is a SyncContext and is returned through its
        // ThreadedDisplayContext type.
        final SyncContext result = this.mainContext.notifier;
        return result;
    }

    @Override
    @NotNull
    public PrimitiveStore getStore() {
        // Tree state lives in the session's UI model and is looked up again on each call.
        final PrimitiveStore store = this.context.getUiModel().getTreeState();
        return store;
    }

    @Override
    @NotNull
    public EditorSettings2 getSettings() {
        // Text settings are reached through the sync model's default text view, and the whole
        // chain is walked again on each call.
        final EditorSettings2 result = this.context.getSyncModel().getDefaultTextView().getSettings().getTextSettings();
        return result;
    }
}
