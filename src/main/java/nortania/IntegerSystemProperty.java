/*
 * Stores an integer as text in a startup file list and reads it back through
 * SystemProperties.parseInt with the min, max and default; a null parse result also yields the
 * default. setValue clamps into the range before storing and passes the default's text along with
 * the value.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * An integer-valued low-level property with a range.
 */
public final class IntegerSystemProperty extends SystemProperty {
  private final int defaultValue;
  private final int minValue;
  private final int maxValue;

  public IntegerSystemProperty(@NotNull StartupFileList store, @NotNull String key, int minValue, int maxValue, int defaultValue,
                               @NotNull String description, boolean experimental, boolean deprecated) {
    super(store, key, description, experimental, deprecated);
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.defaultValue = defaultValue;
  }

  public int getValue() {
    final Integer value = SystemProperties.parseInt(getStoredText(), minValue, maxValue, defaultValue);
    return value != null ? value : defaultValue;
  }

  public void setValue(int value) {
    // With min 1 and max 10, setValue(25) stores "10" and setValue(-3) stores "1".
    storeText(String.valueOf(Math.max(minValue, Math.min(maxValue, value))), String.valueOf(defaultValue));
  }

  public int getDefaultValue() {
    return defaultValue;
  }

  @Override
  @NotNull
  public String getValueText() {
    return String.valueOf(getValue());
  }

  @Override
  public void setValueText(@NotNull String text) {
    // The text is trimmed before parsing; non-numeric text makes Integer.parseInt throw
    // NumberFormatException before anything is stored.
    setValue(Integer.parseInt(text.trim()));
  }
}
