/*
 * Wraps one boolean setting stored under the key "ignoreWhitespace" in the given preferences,
 * defaulting to true. Reading, writing and listener registration all delegate to that setting.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Preference whether whitespace is ignored when comparing.
 */
final class IgnoreWhitespacePreference {
  private final BooleanSetting2 setting;

  IgnoreWhitespacePreference(@NotNull PropertyNode preferences) {
    this.setting = new BooleanSetting2("ignoreWhitespace", true, preferences);
  }

  public boolean getValue() {
    return setting.getValue();
  }

  public void setValue(boolean value) {
    setting.setValue(value);
  }

  public void addListener(ChangeListener4 listener) {
    setting.addListener(listener);
  }
}
