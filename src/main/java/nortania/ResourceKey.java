/*
 * Immutable wrapper around a string key. Two keys are equal only when both are exactly ResourceKey
 * with equal strings, and hashCode follows the string, so keys work in hash maps.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Type-safe resource key.
 */
public final class ResourceKey {
  public static ResourceKey of(@NotNull String value) {
    return new ResourceKey(value);
  }

  private final String value;

  private ResourceKey(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return value;
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    ResourceKey other = (ResourceKey) obj;
    return value.equals(other.value);
  }

  public String getValue() {
    return value;
  }
}
