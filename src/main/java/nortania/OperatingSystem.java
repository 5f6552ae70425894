package nortania;

/**
 * Operating system detection; the same as {@link Platform2}.
 */
public final class OperatingSystem extends Platform2 {
  private OperatingSystem() {
  }
}
