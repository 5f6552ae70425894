/*
 * Adds a hash function to Equivalence so maps can bucket keys consistently with areEqual.
 */
package nortania;

public interface HashingStrategy extends Equivalence {
   HashingStrategy IDENTITY = new IdentityHashingStrategy();
   HashingStrategy EQUALS = new EqualsHashingStrategy();

   int hash(Object o);
}
