package nortania;

/** Static switches enabling (strict) concurrency/thread-access checks, set at startup. */
public final class ConcurrencyChecks {

  private static volatile boolean enabled;
  private static volatile boolean strict;

  public static void setEnabled(boolean enabled) {
    ConcurrencyChecks.enabled = enabled;
  }

  public static void setStrict(boolean strict) {
    ConcurrencyChecks.strict = strict;
  }
}
