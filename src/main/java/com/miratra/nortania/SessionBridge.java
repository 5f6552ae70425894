/*
 * Implements SyncContext over a SyncSession: most getters read the session's global text settings
 * afresh on each call. Registered ComparisonGroups are kept in step with the font settings: a
 * group gets the current fonts when added, and the listener added to the session in the
 * constructor pushes them to every registered group whenever the session notifies its preferences
 * listeners. removeGroup stops further updates for that group.
 */
package com.miratra.nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import nortania.ComparisonGroup;
import nortania.FindOptions;
import nortania.FocusPolicyProvider;
import nortania.ColorScheme3;
import nortania.FileTypeRegistry;
import nortania.SyncContext;
import nortania.TextCommands;
import nortania.ThemedColors;

final class SessionBridge implements SyncContext {

  /**
   * Raw list of the ComparisonGroups passed to addGroup; entries are cast back when iterated.
   */
  private final List pendingListeners;
  private final Executor executor;
  private final SyncSession session;

  SessionBridge(@NotNull Executor executor, @NotNull SyncSession session) {

    this.pendingListeners = new ArrayList();
    this.executor = executor;
    this.session = session;

    // re-apply the font settings to all registered groups whenever the preferences change
    session.addListener(() -> {
      for (Object o : pendingListeners) {
        final ComparisonGroup listener = (ComparisonGroup)o;
        notifyListener(listener);
      }
    });
  }

  @Override
  public Executor getExecutor() {
    return executor;
  }

  @Override
  public ColorScheme3 createView(Display realm) {
    // Builds a new ThemedColors from the current colors supplier on every call.
    return ThemedColors.create(session.getSyncModel().getGlobalTextSettings().getColorsSupplier());
  }

  @Override
  public FocusPolicyProvider getFocusPolicy() {
    // Focus policy and toolbar are served by the same action settings object.
    return session.getSyncModel().getGlobalTextSettings().getActionSettings();
  }

  @Override
  public TextCommands getToolbar() {
    return session.getSyncModel().getGlobalTextSettings().getActionSettings();
  }

  @Override
  public void addGroup(ComparisonGroup st) {

    // Applies fonts before storing the group, so it is configured even if no preference change
    // follows.
    notifyListener(st);

    pendingListeners.add(st);
  }

  @Override
  public void removeGroup(ComparisonGroup st) {
    // Removing a group that was never added leaves the list unchanged.
    pendingListeners.remove(st);
  }

  @Override
  public FindOptions getFindOptions() {
    return session.getSyncModel().getGlobalTextSettings().getActionSettings().getFindOptions();
  }

  @Override
  public int getSearchMode() {
    return session.getSyncModel().getGlobalTextSettings().getActionSettings().getSearchMode();
  }

  @Override
  @NotNull
  public FileTypeRegistry getSettings() {
    FileTypeRegistry fileTypes = session.getSyncModel().getGlobalTextSettings().getSyntaxSettings();
    return fileTypes;
  }

  private void notifyListener(ComparisonGroup st) {
    st.setSettings(session.getSyncModel().getGlobalTextSettings().getFontSettings());
  }
}
