/*
 * Combines predicates by logical AND, testing them in list order and stopping at the first one
 * that rejects the input.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public final class AllPredicate implements Predicate {
  private final List predicates;

  public AllPredicate(List predicates) {
    // Copied, so later changes to the caller's list do not change this predicate.
    this.predicates = new ArrayList(predicates);
  }

  @Override
  public boolean test(Object path) {
    // With an empty list the loop never runs, so the result is true.
    Iterator iterator = predicates.iterator();
    while (iterator.hasNext()) {
      Predicate predicate = (Predicate) iterator.next();
      if (!predicate.test(path)) {
        return false;
      }
    }
    return true;
  }
}
