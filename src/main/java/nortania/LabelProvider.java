/*
 * Extends Labeled with a single method that returns a second label string.
 */
package nortania;

public interface LabelProvider extends Labeled {
  String getLabel2();
}
