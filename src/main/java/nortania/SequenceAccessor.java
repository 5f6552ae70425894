/*
 * Selects one side of an ObjectSequence and gives its length and its elements by index.
 */
package nortania;

public interface SequenceAccessor {
    int lengthOf(ObjectSequence objectSequence);

    Object elementAt(ObjectSequence objectSequence, int index);
}
