/*
 * Two indexed sequences, A and B, with equality tested between one index in each.
 */
package nortania;

public interface Sequence {
    int lengthA();

    int lengthB();

    boolean elementsEqual(int ndx1, int ndx2);
}
