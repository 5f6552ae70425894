/*
 * Pluggable equality test, with ready-made identity and equals-based instances.
 */
package nortania;

import java.util.Objects;

public interface Equivalence {
   Equivalence IDENTITY = (o1, o2) -> o1 == o2;
   Equivalence EQUALS = Objects::equals;

   boolean areEqual(Object o1, Object o2);
}
