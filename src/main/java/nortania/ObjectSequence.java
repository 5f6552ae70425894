package nortania;

/**
 * A {@link Sequence} whose elements on both sides can be accessed.
 */

public interface ObjectSequence extends Sequence {
    Object leftElement(int index);

    Object rightElement(int index);
}
