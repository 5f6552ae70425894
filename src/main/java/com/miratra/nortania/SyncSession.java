/*
 * Owns the program's persistent settings stores, each created from the installation's config
 * directory with the inherited flusher and the given command set, and flushes them together. After
 * creating them the constructor initializes the file manager settings with the accelerators, loads
 * the accelerator store back from those settings and marks the session changed. Preferences
 * listeners are kept in a list and called in registration order by notifyPreferencesChanged.
 * createProxy wraps the session in a SessionProxy that reads the package-visible models.
 */
package com.miratra.nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.sc.application.InstallationPaths;
import nortania.AcceleratorSettings;
import nortania.AppContext2;
import nortania.AutoSaver;
import nortania.Check;
import nortania.DismissalStore;
import nortania.GlobalSettings;
import nortania.HistoryStore;
import nortania.PreferencesListener;
import nortania.ProfileManager;
import nortania.UiState;
import nortania.YamlDismissalStore;

public final class SyncSession extends AutoSaver {

  /**
   * Raw list of PreferencesListener; addListener and removeListener assert presence or absence
   * through Check.assertTrue before changing it.
   */
  private final List listeners;
  private final AcceleratorSettings dirCompare;
  private final HistoryStore fileCompare;
  private final YamlDismissalStore fileMerge;
  /**
   * Package-visible so SessionProxy and SessionStatus can read it directly.
   */
  final GlobalSettings syncModel;
  private final ProfileManager folderSync;
  final UiState uiModel;

  public SyncSession(@NotNull Set commands, @NotNull InstallationPaths settings) {
    this.listeners = new ArrayList();

    final Path configDir = settings.getConfigDir();
    this.dirCompare = AcceleratorSettings.create(configDir, flusher, commands);
    this.fileMerge = YamlDismissalStore.create(configDir, flusher, commands);
    this.fileCompare = HistoryStore.open(configDir, flusher, commands);
    this.syncModel = GlobalSettings.create(configDir, flusher, commands, settings);
    this.folderSync = ProfileManager.create(configDir, flusher, commands);
    this.uiModel = UiState.create(configDir, flusher, commands);

    // Order matters: the file manager settings are initialized from the accelerator store first,
    // and only then is the accelerator store loaded from the settings that produced.
    this.syncModel.getFileManagerSettings().initialize(this.dirCompare.getAccelerators(), settings);
    this.dirCompare.loadFrom(this.syncModel.getFileManagerSettings().getSettings());
    markChanged();
  }

  public void addListener(@NotNull PreferencesListener listener) {
    Check.assertTrue(!listeners.contains(listener));
    listeners.add(listener);
  }

  public void removeListener(@NotNull PreferencesListener listener) {
    Check.assertTrue(listeners.contains(listener));
    listeners.remove(listener);
  }

  /**
   * Passes evenIfUnchanged to each of the six stores in a fixed order.
   */
  @Override
  protected void flush(boolean evenIfUnchanged) {
    dirCompare.flush(evenIfUnchanged);
    fileCompare.flush(evenIfUnchanged);
    fileMerge.flush(evenIfUnchanged);
    syncModel.flush(evenIfUnchanged);
    folderSync.flush(evenIfUnchanged);
    uiModel.flush(evenIfUnchanged);
  }

  @NotNull
  public AcceleratorSettings getDirCompare() {
    AcceleratorSettings dirCompare = this.dirCompare;
    return dirCompare;
  }

  @NotNull
  public HistoryStore getFileCompare() {
    HistoryStore fileCompare = this.fileCompare;
    return fileCompare;
  }

  @NotNull
  public DismissalStore getFileMerge() {
    YamlDismissalStore fileMerge = this.fileMerge;
    return fileMerge;
  }

  @NotNull
  public GlobalSettings getSyncModel() {
    GlobalSettings syncModel = this.syncModel;
    return syncModel;
  }

  @NotNull
  public ProfileManager getFolderSync() {
    ProfileManager folderSync = this.folderSync;
    return folderSync;
  }

  public UiState getUiModel() {
    return uiModel;
  }

  /**
   * Forces every store to write by flushing with evenIfUnchanged set to true.
   */
  public void markFlushed() {
    flush(true);
  }

  public void notifyPreferencesChanged() {
    for (Object entry : listeners) {
      final PreferencesListener listener = (PreferencesListener)entry;
      listener.preferencesChanged();
    }
  }

  public AppContext2 createProxy() {
    return new SessionProxy(this);
  }
}
