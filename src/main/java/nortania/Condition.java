/*
 * A single yes-or-no check that callers query through isSatisfied.
 */
package nortania;

public interface Condition
{
  boolean isSatisfied();
}
