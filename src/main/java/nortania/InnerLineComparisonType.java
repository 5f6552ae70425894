/*
 * Each constant carries the label that toString returns and creates a matching tokenizer.
 * Preferences store the constant's name. Reading it back returns the default when the stored name
 * matches no constant.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Granularity of the comparison inside changed lines.
 */
public enum InnerLineComparisonType {
  ALPHA_NUMERIC("Words"),
  CHARACTER("Characters");

  private final String label;

  InnerLineComparisonType(String label) {
    this.label = label;
  }

  @NotNull
  public Tokenizer createTokenizer() {
    // Any type other than CHARACTER gets the alphanumeric tokenizer.
    return this == CHARACTER ? new CharacterTokenizer() : new AlphaNumericTokenizer();
  }

  @NotNull
  public static InnerLineComparisonType readFrom(@NotNull String key, @NotNull InnerLineComparisonType defaultValue, @NotNull PropertyNode preferences) {
    String name = preferences.getString(key, defaultValue.name());
    for (InnerLineComparisonType type : values()) {
      if (type.name().equals(name)) {
        return type;
      }
    }
    return defaultValue;
  }

  public static void writeTo(@NotNull String key, @NotNull InnerLineComparisonType value, @NotNull PropertyNode preferences) {
    preferences.setString(key, value.name());
  }

  @Override
  public String toString() {
    return label;
  }
}
