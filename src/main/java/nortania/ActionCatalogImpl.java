/*
 * Builds the action set by looking up each id from an ActionRegistry2 and keeping only ids that
 * map to an action, and labels each action through a MenuItemNamer keyed by the action's own
 * ResourceKey.
 */
package nortania;

import java.util.HashSet;
import java.util.Set;

public class ActionCatalogImpl implements ActionCatalog {
  private final ActionRegistry2 source;
  private final MenuItemNamer namer;

  public ActionCatalogImpl(ActionRegistry2 source, MenuItemNamer namer) {
    this.source = source;
    this.namer = namer;
  }

  @Override
  public Set getActions() {
    Set ids = source.getActionIds();
    Set result = new HashSet<>(ids.size());
    for (Object object : ids) {
      ResourceKey key = (ResourceKey) object;
      Action action = source.getAction(key);
      if (action != null) {
        result.add(action);
        // Checks by identity that the action found reports the same key object that was used to
        // fetch it.
        Check.assertTrue(action.getKey() == key);
      }
    }

    return result;
  }

  @Override
  public String getLabel(Action action) {
    ResourceKey key = action.getKey();
    Check.assertTrue(key != null);
    return namer.getMenuItemName(key);
  }
}
