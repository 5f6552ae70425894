/*
 * Base for predicates that wrap another predicate: test casts its input to String and routes it
 * through matches, which subclasses override to change the value before the delegate sees it.
 */
package nortania;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public abstract class DelegatingPredicate implements Predicate {
  private final Predicate delegate;

  protected DelegatingPredicate(@NotNull Predicate delegate) {
    this.delegate = delegate;
  }

  public boolean matches(String path) {
    return delegate.test(path);
  }

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean test(Object input) {
    return matches((String) input);
  }
}
