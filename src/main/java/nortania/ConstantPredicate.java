/*
 * Predicate with a fixed answer that ignores its input, offered as the two shared instances
 * ALWAYS_TRUE and ALWAYS_FALSE.
 */
package nortania;

import java.util.function.Predicate;

public final class ConstantPredicate implements Predicate {
  public static final Predicate ALWAYS_TRUE = new ConstantPredicate(true);
  public static final Predicate ALWAYS_FALSE = new ConstantPredicate(false);

  private final boolean value;

  private ConstantPredicate(boolean value) {
    this.value = value;
  }

  public boolean evaluate(String input) {
    return value;
  }

  @Override
  public boolean test(Object input) {
    // The cast makes a non-String argument throw ClassCastException, even though the value is
    // never read.
    return evaluate((String) input);
  }
}
