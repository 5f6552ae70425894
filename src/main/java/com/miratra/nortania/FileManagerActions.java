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

        this.listeners = new ArrayList<>();
        // Notify all registered listeners whenever the preferences change
        session.addListener(() -> {
            for (PreferencesListener listener : this.listeners) {
                listener.preferencesChanged();
            }
        });
    }

    @Override
    public void compare(@Nullable final Path left, @Nullable final Path right, @NotNull final ShellProvider context) {
        ComparisonLauncher.startComparison(null, left, right, this.mainContext, context);
    }

    @Override
    public void mergeFiles(final Path left, final Path right, final boolean write, @NotNull final ShellProvider context) {
        MergeLauncher.startMerge(null, left, right, write, this.mainContext, context);
    }

    @Override
    public void showPreferences(@NotNull final ShellProvider context) {
        MergeDialogLauncher.show(null, this.mainContext, context);
    }

    @Override
    public void showHistory(@Nullable final Path path, @NotNull final ShellProvider context) {
        PreferencesDialog.open(path, this.mainContext, context);
    }

    @Override
    public void showOptions(@NotNull final ShellProvider context) {
        this.mainContext.optionsDialog.show(context);
    }

    @Override
    public void runTool(@NotNull final ShellProvider context) {
        ContactSupportAction.showSettings(this.mainContext.getUpdateState(), this.executor, context);
    }

    @Override
    public void syncFolders(@NotNull final ShellProvider context) {
        final GlobalSettings data = this.context.getSyncModel();
        final ConnectionOpener connections = new ConnectionOpener(data.getProxySettings(), data.getProxyPassword());
        this.mainContext.updateChecker.check(connections, context);
    }

    @Override
    public void scanFolders(@NotNull final ShellProvider context) {
        final GlobalSettings data = this.context.getSyncModel();
        final ConnectionOpener connections = new ConnectionOpener(data.getProxySettings(), data.getProxyPassword());
        UpdateCheckAction.runCheck(this.mainContext.updateChecker, connections, true, context);
    }

    @Override
    public void openDocs(@NotNull final ShellProvider shellProvider) {
        OpenUrlAction.openUrl("https://docs.vendor.example/manual/", "Open Browser", shellProvider);
    }

    @Override
    public void openHomePage(@NotNull final ShellProvider shellProvider) {
        OpenUrlAction.openUrl(LicenseAgreement.getLicenseUrl(this.application), "Open Browser", shellProvider);
    }

    @Override
    public void checkForUpdates(@NotNull final ShellProvider shellProvider) {
        final LicenseSetupPage page = new LicenseSetupPage(null, this.hsService, this.executor, this.mainContext.progressHandler, shellProvider);
        page.start(JobCallback.DEFAULT);
    }

    @Override
    @NotNull
    public DateFormat getDateFormat() {
        final DateFormat result = this.dateFormats.getDateFormat();
        return result;
    }

    @Override
    public void addPreferencesListener(final PreferencesListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removePreferencesListener(final PreferencesListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void appendVersion(final StringBuilder sb) {
        sb.append("NortaNia ").append(BuildInfo.getInstance().getProductName()).append(" (File Manager)");
    }

    @Override
    @NotNull
    public Path getRootPath() {
        final Path result = this.rootPath;
        return result;
    }

    @Override
    @NotNull
    public ThreadedDisplayContext getRecents() {
        final SyncContext result = this.mainContext.notifier;
        return result;
    }

    @Override
    @NotNull
    public PrimitiveStore getSelection() {
        final PrimitiveStore store = this.context.getUiModel().getStore();
        return store;
    }

    @Override
    @NotNull
    public EditorSettings2 getConfig() {
        final EditorSettings2 result = this.context.getSyncModel().getDefaultTextView().getModel().getEditorSettings();
        return result;
    }
}
