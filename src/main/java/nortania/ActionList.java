package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ordered list of action ids and stretch separators from which menus and action bars are built.
 */
public final class ActionList {
  /** One entry: an action id, or a stretch separator when {@code key} is null. */
  static final class Entry {
    @Nullable
    final ResourceKey key;
    final boolean visible;

    private Entry(@Nullable ResourceKey key, boolean visible) {
      this.key = key;
      this.visible = visible;
    }
  }

  private final List<Entry> entries = new ArrayList<>();

  public void addAction(@NotNull ResourceKey key) {
    entries.add(new Entry(key, true));
  }

  /**
   * Adds a separator which takes the free space of an action bar; {@code visible} draws a separator line.
   */
  public void addStretch(boolean visible) {
    entries.add(new Entry(null, visible));
  }

  /**
   * Adds the bound actions to {@code menu}, a stretch becoming a separator.
   */
  public void addSource(@NotNull MenuBuilder menu, @NotNull ActionRegistry2 bindings) {
    for (Entry entry : entries) {
      if (entry.key == null) {
        menu.flagSeparatorPending();
        continue;
      }
      final Action action = bindings.getAction(entry.key);
      if (action != null) {
        menu.addItem(action);
      }
    }
  }

  @NotNull
  List<Entry> getEntries() {
    return entries;
  }
}
