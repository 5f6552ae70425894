/*
 * Boolean property kept as text in the StartupFileList through the SystemProperty base. Reads
 * parse the stored text and fall back to the default, setValue stores the text of the value
 * together with the default's text, and setValueText accepts only text that parseBoolean
 * recognizes.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * A Boolean low-level property.
 */
public final class BooleanSystemProperty extends SystemProperty {
  private final boolean defaultValue;

  public BooleanSystemProperty(@NotNull StartupFileList store, @NotNull String key, boolean defaultValue,
                               @NotNull String description, boolean experimental, boolean deprecated) {
    super(store, key, description, experimental, deprecated);
    this.defaultValue = defaultValue;
  }

  public boolean getValue() {
    // The default is passed as the fallback and checked again afterwards, so getValue never yields
    // null.
    final Boolean value = SystemProperties.parseBoolean(getStoredText(), defaultValue);
    return value != null ? value : defaultValue;
  }

  public void setValue(boolean value) {
    storeText(String.valueOf(value), String.valueOf(defaultValue));
  }

  public boolean getDefaultValue() {
    return defaultValue;
  }

  @Override
  @NotNull
  public String getValueText() {
    return String.valueOf(getValue());
  }

  @Override
  public void setValueText(@NotNull String text) {
    // The input is trimmed and parsed with a null fallback, so unrecognized text raises the
    // message rather than quietly storing the default.
    final Boolean value = SystemProperties.parseBoolean(text.trim(), null);
    if (value == null) {
      throw new IllegalArgumentException("Please enter true or false.");
    }
    setValue(value);
  }
}
