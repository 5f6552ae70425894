/*
 * A sequence with its own length that maps a numbered entry to a left or right index.
 */
package nortania;

public interface IndexedLineSequence extends Sequence {

  int getLength();

  int mapToLeft(int number);

  int mapToRight(int number);
}
