/*
 * Supplies the current content as a TextLines value.
 */
package nortania;

public interface LinesProvider {
  TextLines getLines();
}
