package nortania;

/**
 * Application system properties (prefixed access from {@link SystemProperties}) plus the JVM architecture.
 */
public final class AppProperties extends SystemProperties {
  public static final String architecture = arch;

  private AppProperties() {
  }
}
