package nortania;

/**
 * Provides access to the data of the left side.
 */
public class LeftAccessor implements SequenceAccessor {
    @Override
    public int lengthOf(ObjectSequence objectSequence) {
        return objectSequence.lengthA();
    }

    @Override
    public Object elementAt(ObjectSequence objectSequence, int index) {
        return objectSequence.leftElement(index);
    }
}
