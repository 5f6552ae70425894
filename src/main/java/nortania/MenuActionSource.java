/*
 * Gives the menu model its actions: the controller's registered actions plus its current tool
 * actions, in a fresh set on each call, each labelled by the name for its key, or by its own name
 * when it has no key.
 */
package nortania;

import java.util.HashSet;
import java.util.Set;

class MenuActionSource implements ActionCatalog {

  final MenuItemNamer menuNames;
  final ActionMenuController owner;

  MenuActionSource(ActionMenuController owner, MenuItemNamer namer) {

    this.owner = owner;
    menuNames = namer;
  }

  @Override
  public Set getActions() {

    Set set = new HashSet(owner.actions.getAllActions());
    set.addAll(owner.toolActions);

    return set;
  }

  @Override
  public String getLabel(Action action) {

    ResourceKey key = action.getKey();

    if (key != null) {
      return menuNames.getMenuItemName(key);
    }
    return action.getName();
  }
}
