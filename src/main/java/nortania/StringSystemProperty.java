/*
 * A text property kept in a StartupFileList through SystemProperty, which reports its default
 * whenever no text is stored.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text-valued low-level property.
 */
public final class StringSystemProperty extends SystemProperty {
  private final String defaultValue;

  public StringSystemProperty(@NotNull StartupFileList store, @NotNull String key, @Nullable String defaultValue,
                              @NotNull String description, boolean experimental, boolean deprecated) {
    super(store, key, description, experimental, deprecated);
    this.defaultValue = defaultValue;
  }

  @Nullable
  public String getValue() {
    final String value = getStoredText();
    return value != null ? value : defaultValue;
  }

  public void setValue(@Nullable String value) {
    // The default is handed over together with the value, leaving it to storeText to decide what
    // is kept.
    storeText(value, defaultValue);
  }

  @Nullable
  public String getDefaultValue() {
    return defaultValue;
  }

  @Override
  @NotNull
  public String getValueText() {
    return TextUtil.nullToEmpty(getValue());
  }

  @Override
  public void setValueText(@NotNull String text) {
    // Empty text becomes null, so clearing the field is the same as calling setValue(null).
    setValue(text.isEmpty() ? null : text);
  }
}
