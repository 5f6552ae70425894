/*
 * create records the menu properties for an action key and returns a builder that fills them in;
 * resolve later assigns a key to an action and applies whatever was recorded for that key. The
 * same map supplies display names for searches.
 */
package nortania;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the menu labels, texts and images declared for action ids and applies them to
 * the actions resolved for these ids.
 */
public final class DefaultActionResolver implements ActionResolver, ItemFactory, SearchNameProvider {
  private final Map<ResourceKey, ActionProperties> properties = new HashMap<>();

  @Override
  @NotNull
  public ItemBuilder create(@NotNull ResourceKey action, @NotNull String label) {
    ActionProperties menuItem = new ActionProperties(label);
    // A second create for the same key replaces the earlier properties.
    properties.put(action, menuItem);
    return new DelegatingItemBuilder(this, menuItem, action);
  }

  @Override
  @NotNull
  public Action resolve(@NotNull Action action, @NotNull ResourceKey newKey) {
    // The key is set even when nothing was registered for it.
    action.setKey(newKey);
    ActionProperties menuItem = properties.get(newKey);
    if (menuItem != null) {
      menuItem.applyTo(action);
    }
    return action;
  }

  @Override
  @NotNull
  public String getDisplayName(@NotNull ResourceKey key) {
    ActionProperties menuItem = properties.get(key);
    // Falls back to the key's raw value when nothing was registered.
    return menuItem != null ? menuItem.name : key.getValue();
  }
}
