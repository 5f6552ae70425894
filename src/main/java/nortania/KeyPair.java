package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * A translation key together with the key under which it is recorded in the mapping files.
 */
final class KeyPair {

  @NotNull
  public final String key;
  @NotNull
  public final String mapKey;

  public KeyPair( @NotNull String key, @NotNull String mapKey ) {
    this.key = key;
    this.mapKey = mapKey;
  }

  @Override
  public String toString() {
    return key + " (" + mapKey + ")";
  }
}
