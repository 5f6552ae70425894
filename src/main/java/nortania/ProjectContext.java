/*
 * Gives an opened editor session its application-level services: preferences, several stores and
 * managers, the settings profile (never null) and an executor for work off the calling thread.
 */
package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Application-level services an opened editor session works with.
 */
public interface ProjectContext {
  PreferenceStore getPreferences();

  EditorContextSource getModel();

  ViewManager getFileSystem();

  FrameManager getSyncState();

  SearchContext getEnvironment();

  PrimitiveStore getStorage();

  @NotNull
  EditorSettings2 getProfile();

  Executor getExecutor();
}
