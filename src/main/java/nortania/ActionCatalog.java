package nortania;

import java.util.Set;

public interface ActionCatalog {
  Set getActions();

  /**
   * Returns label of menu item.
   * @param action Action.
   * @return Label to display in menus.
   */
  String getLabel(Action action);
}
