/*
 * Exposes the application's actions and shared state to the file manager. Every action method
 * takes a ShellProvider as its context. The accessors return the options path, display context,
 * primitive store and editor settings, and preference listeners can be added and removed.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Application services offered to the file manager: comparing, merging, preferences, help and update actions.
 */
public interface SyncOptions extends DateFormatProvider {

  /**
   * Either path may be null here, while compareDirectories requires both.
   */
  void compareFiles(@Nullable Path left, @Nullable Path right, @NotNull ShellProvider context);

  void compareDirectories(@NotNull Path left, @NotNull Path right, @NotNull ShellProvider context);

  void mergeFiles(@Nullable Path left, @Nullable Path right, boolean mergeIntoRight, @NotNull ShellProvider context);

  void run(@NotNull ShellProvider context);

  /**
   * The favorite path may be null.
   */
  void showPreferences(@Nullable Path favoritePath, @NotNull ShellProvider context);

  void showAbout(@NotNull ShellProvider context);

  void contactSupport(@NotNull ShellProvider context);

  void checkNewVersion(@NotNull ShellProvider context);

  void checkLatestBuild(@NotNull ShellProvider context);

  void openDocumentation(@NotNull ShellProvider context);

  void showLicense(@NotNull ShellProvider context);

  void register(@NotNull ShellProvider context);

  /**
   * Unlike the other parameters, the listener carries no nullness annotation.
   */
  void addListener(PreferencesListener listener);

  void removeListener(PreferencesListener listener);

  /**
   * Appends to the caller's builder instead of returning a string.
   */
  void appendTitle(StringBuilder builder);

  @NotNull
  Path getOptions();

  @NotNull
  ThreadedDisplayContext getView();

  @NotNull
  PrimitiveStore getStore();

  @NotNull
  EditorSettings2 getSettings();
}
