/*
 * Gives a long sort key taken from a Pair whose first element is an Integer.
 */
package nortania;

class IntegerKeyProvider extends LongKeyComparator {
    final MessageDialog owner;

    IntegerKeyProvider(MessageDialog owner) {
        this.owner = owner;
    }

    protected long keyOf(Pair pair) {
        // The value is unboxed and widened to long; a null first element throws
        // NullPointerException, and a first element of another type throws ClassCastException.
        return (long)(Integer)pair.first;
    }

    @Override
    protected long getLongKey(Object pair) {
        return this.keyOf((Pair)pair);
    }
}
