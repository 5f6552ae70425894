/*
 * Supplies fixed English text for settings labels; two of the getters pass their key through
 * Messages.get.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class SettingsLabels {
  public static String getSettingsCategory() {
    return "Settings";
  }

  /**
   * Returns Messages.get of the category string, unlike getSettingsCategory, which returns the key
   * itself.
   */
  public static String getSettingsCategoryLabel() {
    return Messages.get(getSettingsCategory());
  }

  public static String getTabSizeLabel() {
    return "Tab Size";
  }

  public static String getFontFamilyLabel() {
    return "Font Family";
  }

  public static String getFontSizeLabel() {
    return "Font Size";
  }

  public static String getShowWhitespacesLabel() {
    return "Show Whitespaces";
  }

  public static String getPreviewLabel() {
    return "Preview";
  }

  public static String getFontSizeDescription() {
    return "font size";
  }

  /**
   * Like getSettingsCategoryLabel, this looks up the name through Messages, while
   * getSyntaxLanguageName stays the unlocalised key.
   */
  public static String getSyntaxLanguageLabel() {
    return Messages.get(getSyntaxLanguageName());
  }

  @NotNull
  public static String getSyntaxLanguageName() {
    return "Syntax Language";
  }

  public static String getRememberAsDefaultLabel() {
    return "Remember as Default";
  }

  public static String getShowLineNumbersLabel() {
    return "Show Line Numbers";
  }
}
