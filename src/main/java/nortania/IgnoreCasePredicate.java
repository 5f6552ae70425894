/*
 * Lower-cases the input with String.toLowerCase before the wrapped predicate tests it. toString
 * wraps the delegate's text in "ignore-case(...)".
 */
package nortania;

import java.util.function.Predicate;

public final class IgnoreCasePredicate extends DelegatingPredicate {
  public IgnoreCasePredicate(Predicate delegate) {
    super(delegate);
  }

  @Override
  public boolean matches(String value) {
    return super.matches(value.toLowerCase());
  }

  @Override
  public String toString() {
    return "ignore-case(" + super.toString() + ")";
  }
}
