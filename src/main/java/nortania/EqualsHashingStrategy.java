/*
 * Strategy using equals and hashCode, matching ordinary HashMap key semantics.
 */
package nortania;

import java.util.Objects;

class EqualsHashingStrategy implements HashingStrategy {
   public boolean areEqual(Object o1, Object o2) {
      return Objects.equals(o1, o2);
   }

   public int hash(Object o) {
      return o.hashCode();
   }
}
