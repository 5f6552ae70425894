package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Notified when a property ("Name", "Enabled", "Selected", "Selectable", "icon", "Keystroke") of an {@link Action} changes.
 */
public interface ToolbarStateListener {
  void propertyChanged(@NotNull String property);
}
