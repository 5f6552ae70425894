/*
 * Keeps an action's shortcut registered with the manager from attach to detach. While attached, a
 * "Keystroke" property change of the action replaces the registered shortcut.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the shortcut of an action registered in a {@link ShortcutManager} while attached, following shortcut changes.
 */
final class KeyActivation implements ToolbarStateListener {
  private final ShortcutManager manager;
  private final Action action;
  /**
   * The shortcut as last registered, kept so that exactly that value can be removed even after the
   * action's shortcut has changed; it is null while detached.
   */
  @Nullable
  private Shortcut shortcut;

  KeyActivation(@NotNull ShortcutManager manager, @NotNull Action action) {
    this.manager = manager;
    this.action = action;
  }

  void attach() {
    shortcut = action.getShortcut();
    manager.addShortcut(action, shortcut);
    action.addListener(this);
  }

  void detach() {
    action.removeListener(this);
    manager.removeShortcut(action, shortcut);
    shortcut = null;
  }

  @Override
  public void propertyChanged(@NotNull String property) {
    if (!property.equals("Keystroke")) {
      return;
    }
    // The old shortcut is removed before the new one is read and added, so the manager never keeps
    // a stale key for the action.
    manager.removeShortcut(action, shortcut);
    shortcut = action.getShortcut();
    manager.addShortcut(action, shortcut);
  }
}
