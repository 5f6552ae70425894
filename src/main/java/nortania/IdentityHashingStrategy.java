/*
 * Compares by reference and hashes by identity hash code, ignoring overridden equals and hashCode.
 */
package nortania;

class IdentityHashingStrategy implements HashingStrategy {
   public boolean areEqual(Object o1, Object o2) {
      return o1 == o2;
   }

   public int hash(Object o) {
      return System.identityHashCode(o);
   }
}
