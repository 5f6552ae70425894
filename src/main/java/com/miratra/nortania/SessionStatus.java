/*
 * Supplies viewer settings by reaching through its SessionProxy to the session's settings model:
 * tab size from the default text view, fonts from the global text settings, and a ThemedColors
 * built afresh from the colors supplier on every getSettings call.
 */
package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.ColorScheme2;
import nortania.FontProvider;
import nortania.FontSettings;
import nortania.ThemedColors;
import nortania.ViewerSource;

class SessionStatus implements ViewerSource {

  final SessionProxy owner;

  SessionStatus(SessionProxy owner) {
    this.owner = owner;
  }

  @Override
  public int getCount() {
    return owner.owner.syncModel.getDefaultTextView().getSettings().getTextSettings().getTabSize();
  }

  @Override
  @NotNull
  public FontProvider getDocument() {
    final FontSettings fontSettings = owner.owner.syncModel.getGlobalTextSettings().getFontSettings();
    return fontSettings;
  }

  @Override
  @NotNull
  public ColorScheme2 getSettings() {
    ThemedColors colorScheme = ThemedColors.create(owner.owner.syncModel.getGlobalTextSettings().getColorsSupplier());
    return colorScheme;
  }
}
