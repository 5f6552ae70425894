package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A low-level property of the start-up properties file, with a description and a default it can be reset to.
 */
public abstract class SystemProperty {
  protected final StartupFileList store;
  private final String key;
  private final String description;
  private final boolean experimental;
  private final boolean deprecated;

  protected SystemProperty(@NotNull StartupFileList store, @NotNull String key, @NotNull String description,
                           boolean experimental, boolean deprecated) {
    this.store = store;
    this.key = key;
    this.description = description;
    this.experimental = experimental;
    this.deprecated = deprecated;
  }

  @NotNull
  public final String getKey() {
    return key;
  }

  @NotNull
  public final String getDescription() {
    return description;
  }

  @NotNull
  public String getLabel() {
    return key + " = " + getValueText();
  }

  public final boolean isExperimental() {
    return experimental;
  }

  public final boolean isDeprecated() {
    return deprecated;
  }

  public boolean isReadOnly() {
    return false;
  }

  /** @return whether the property is listed when no filter is entered: set ones, and all but deprecated ones */
  public boolean isVisibleWithoutFilter() {
    return store.get(key) != null || !deprecated;
  }

  @NotNull
  public abstract String getValueText();

  /**
   * @throws IllegalArgumentException if the text is no valid value
   */
  public abstract void setValueText(@NotNull String text);

  @Nullable
  protected final String getStoredText() {
    return store.get(key);
  }

  protected final void storeText(@Nullable String text, @Nullable String defaultText) {
    if (text == null || text.equals(defaultText)) {
      store.remove(key);
    }
    else {
      store.put(key, text);
    }
    store.save();
  }
}
