/*
 * Keeps action-to-shortcut overrides in memory, loaded once from a named child list of a property
 * node and written back after each change. The constructor reads each stored node that has an
 * action string. Lookups fall back to a caller-supplied default when an action has no entry.
 * setBindings replaces the map and addBindings merges into it, and both persist the whole map.
 */
package nortania;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeyMap
{
  /**
   * Raw map from ResourceKey to Shortcut; a key mapped to null yields null from getKeyStroke
   * rather than the default, because HashMap.getOrDefault falls back only for absent keys.
   */
  private final Map bindings;
  private final PropertyTree store;

  public KeyMap(@NotNull String aName, @NotNull PropertyNode aNode)
  {
    this(aNode.getOrCreateChildList(aName));
  }

  private KeyMap(@NotNull PropertyTree aStore)
  {
    this.bindings = new HashMap();
    this.store = aStore;
    this.store.forEachNode(
      node ->
      {
        String action = node.getString("action", null);
        // Nodes without an action string are skipped.
        if (action == null) {
          return;
        }

        Shortcut keyStroke = Shortcut.read("keyStroke", node);
        this.bindings.put(ResourceKey.of(action), keyStroke);
      });
  }

  @Nullable
  public Shortcut getKeyStroke(ResourceKey key, @Nullable Shortcut defaultKeyStroke)
  {
    return (Shortcut) this.bindings.getOrDefault(key, defaultKeyStroke);
  }

  /**
   * Clearing first means actions missing from aBindings lose their override and fall back to the
   * caller's default in getKeyStroke.
   */
  public void setBindings(@NotNull Map aBindings)
  {
    this.bindings.clear();

    addBindings(aBindings);
  }

  public void addBindings(@NotNull Map aBindings)
  {
    this.bindings.putAll(aBindings);
    save();
  }

  private void save()
  {
    this.store.runInWriteTransaction(
      () ->
      {
        this.store.flush();

        // Sorting by ResourceKey value makes the written order independent of HashMap iteration
        // order.
        List list = new ArrayList(this.bindings.keySet());
        list.sort(Comparator.comparing(ResourceKey::getValue));
        for (Object action : list) {
          Shortcut keyStroke = (Shortcut) this.bindings.get(action);
          PropertyNode node = this.store.getRoot();
          node.setString("action", ((ResourceKey) action).getValue());
          Shortcut.write("keyStroke", keyStroke, node);
        }

        return null;
      });
  }
}
