/*
 * Implements PrimitiveStore, plus string access, by passing each call straight to one
 * PropertyNode. String writes go through SettingsHelper instead of the node's own setter.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PrimitiveStoreImpl implements PrimitiveStore {
  private final PropertyNode store;

  public PrimitiveStoreImpl(@NotNull PropertyNode store) {
    this.store = store;
  }

  @Nullable
  public String getString(@NotNull String name, @Nullable String def) {
    return store.getString(name, def);
  }

  /**
   * CachingPrimitiveStore calls this through super to store migrated values, whatever their
   * original type.
   */
  public void setString(@NotNull String name, @Nullable String value) {
    SettingsHelper.setString(name, value, store);
  }

  @Override
  public boolean getBoolean(@NotNull String nodeName, boolean defaultValue) {
    return store.getBoolean(nodeName, defaultValue);
  }

  @Override
  public void setBoolean(@NotNull String nodeName, boolean defaultValue) {
    // The defaultValue parameter is the value that gets stored, not a fallback.
    store.setBoolean(nodeName, defaultValue);
  }

  @Override
  public int getInt(@NotNull String nodeName, int defaultValue) {
    return store.getInt(nodeName, defaultValue);
  }

  @Override
  public void setInt(@NotNull String nodeName, int defaultValue) {
    // As with setBoolean, defaultValue here is the value written to the node.
    store.setInt(nodeName, defaultValue);
  }
}
