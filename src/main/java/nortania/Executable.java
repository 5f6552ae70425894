/*
 * A task whose tryExecute reports its outcome as a boolean.
 */
package nortania;

public interface Executable {
  boolean tryExecute();
}
