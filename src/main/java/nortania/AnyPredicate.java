/*
 * Logical OR over predicates: test returns true at the first member, in list order, that accepts
 * the value, and false when none does or the list is empty.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class AnyPredicate implements Predicate
{
  private final List predicates;

  public AnyPredicate(List predicates)
  {
    // The list is copied, so later edits to the caller's list do not change which predicates are
    // tried.
    this.predicates = new ArrayList(predicates);
  }

  @Override
  public boolean test(Object s)
  {
    for (Object predicate1 : predicates) {
      Predicate predicate;
      predicate = (Predicate) predicate1;
      if (predicate.test(s)) return true;
    }
    return false;
  }
}
