/*
 * Menu provider that, on construction, builds a File menu, fills it through addSharedItems and
 * registers it with the inherited dispatcher.
 */
package com.miratra.nortania;

import nortania.AbstractMenuProvider;
import nortania.DisplayNameProvider;
import nortania.Menu2;
import nortania.MenuLabels;

final class SettingsMenuBuilder extends AbstractMenuProvider {

  SettingsMenuBuilder(DisplayNameProvider provider) {
    final Menu2 file = new Menu2(MenuLabels.getFile());
    addSharedItems(file, menu, provider);
    dispatcher.addContributor(file);
  }
}
