/*
 * Supplies left and right lines and maps a visible line to an index on each side.
 */
package nortania;

public interface DiffSource {

  String[] leftLines();

  String[] rightLines();

  int leftIndex(int visibleLine);

  int rightIndex(int visibleLine);
}
