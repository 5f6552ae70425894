/*
 * Reads the right side of an ObjectSequence by pairing lengthB with rightElement. HashedSequences
 * uses it to assign the right-side ids.
 */
package nortania;

public class RightAccessor implements SequenceAccessor {
    @Override
    public int lengthOf(ObjectSequence objectSequence) {
        return objectSequence.lengthB();
    }

    @Override
    public Object elementAt(ObjectSequence objectSequence, int index) {
        return objectSequence.rightElement(index);
    }
}
