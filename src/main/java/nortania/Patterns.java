package nortania;

/** Holds the shared pattern factory that turns typed search text into name predicates ("*text*" glob). */
public final class Patterns {
  public static final PatternFactory factory = PrefixWildcardPatternFactory.INSTANCE;

  private Patterns() {
  }
}
