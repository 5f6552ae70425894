package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Hardware hash of a machine id whose key is the type of the identifier (e.g. <code>umi</code> for the Linux machine-id).
 */
public final class MachineIdEntry extends HardwareHash {
  @NotNull public final String type;

  public MachineIdEntry(@NotNull String type, @NotNull String idHash) {
    super(type, idHash);
    this.type = type;
  }
}
