/*
 * Implemented by objects that can produce a descriptive text of themselves.
 */
package nortania;

public interface Describable {
  String describe();
}
