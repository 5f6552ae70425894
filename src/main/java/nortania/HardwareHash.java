package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * One hardware fingerprint of a machine id: the kind of id as key and the hash of its value.
 */
public class HardwareHash {
  @NotNull public final String key;
  @NotNull public final String value;

  public HardwareHash(@NotNull String key, @NotNull String value) {
    this.key = key;
    this.value = value;
  }
}
