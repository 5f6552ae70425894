/*
 * Adapts a SyncSession to AppContext2 by reading its package-visible uiModel and syncModel fields
 * on every call, so results follow whatever those models return at that moment. Workspace bounds,
 * confirmations, file manager state and tree state come from the UI state; preferences come from
 * the file manager settings. getCatalog creates a new SessionStatus per call, wrapping this proxy
 * so it reaches the same session.
 */
package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.AppContext2;
import nortania.AppState;
import nortania.ViewerSource;
import nortania.DontAskAgainStore;
import nortania.Preferences;
import nortania.PrimitiveStore;
import nortania.UiState;
import nortania.WindowPlacementProvider;

class SessionProxy implements AppContext2 {

  final SyncSession owner;

  SessionProxy(SyncSession owner) {
    this.owner = owner;
  }

  @Override
  @NotNull
  public WindowPlacementProvider getWorkspace() {
    final UiState uiModel = owner.uiModel;
    WindowPlacementProvider bounds = uiModel.getBounds();
    return bounds;
  }

  @Override
  @NotNull
  public DontAskAgainStore getFileSystem() {
    DontAskAgainStore confirmations = owner.uiModel.getConfirmations();
    return confirmations;
  }

  @Override
  @NotNull
  public Preferences getPreferences() {
    Preferences fileManagerSettings = owner.syncModel.getFileManagerSettings();
    return fileManagerSettings;
  }

  @Override
  @NotNull
  public AppState getAppState() {
    AppState appState = owner.uiModel.getFileManagerState();
    return appState;
  }

  @Override
  @NotNull
  public ViewerSource getCatalog() {
    return new SessionStatus(this);
  }

  @Override
  @NotNull
  public PrimitiveStore getSettingsStore() {
    PrimitiveStore treeState = owner.uiModel.getTreeState();
    return treeState;
  }
}
