/*
 * Delegates tab size and whitespace mode to an EditorSettings2; getters are final while setters
 * stay overridable so subclasses can act after delegating.
 */
package nortania;

public class EditorSettingsModel {
  private final EditorSettings2 settings;

  public EditorSettingsModel(EditorSettings2 impl) {
    settings = impl;
  }

  public final int getTabSize() {
    return settings.getTabSize();
  }

  public void setTabSize(int tabSize) {
    settings.setTabSize(tabSize);
  }

  public final int getWhitespaces() {
    return settings.getWhitespaces();
  }

  public void setWhitespaces(int whitespaces) {
    settings.setWhitespaces(whitespaces);
  }
}
