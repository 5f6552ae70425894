/*
 * Replaces the elements of an ObjectSequence with integer ids. create runs one ElementIndexer
 * first over the left side and then over the right, and passes the indexer's id count to
 * IdSequences. The comparator methods then test equality of ids instead of elements, within one
 * side or across the two.
 */
package nortania;

public class HashedSequences extends IdSequences implements RangeComparator {

    private final int[] leftIds;
    private final int[] rightIds;

    public static HashedSequences create(ObjectSequence sequence) {
        // The capacity is the total element count of both sides, for example 3 left lines plus 4
        // right lines gives 7.
        ElementIndexer indexer = new ElementIndexer(sequence.lengthA() + sequence.lengthB());

        // The same indexer serves both sides, so an id means the same thing on the left and on the
        // right. matchesRange depends on that.
        int leftIds[] = indexer.assignIds(sequence, new LeftAccessor());
        int rightIds[] = indexer.assignIds(sequence, new RightAccessor());

        return new HashedSequences(leftIds, rightIds, indexer.idCount());
    }

    private HashedSequences(int[] left, int[] right, int count) {
        super(left, right, count);
        leftIds = left;
        rightIds = right;
    }

    @Override
    public boolean matchesRange(int left, int right) {
        return this.leftIds[ left ] == this.rightIds[ right ];
    }

    @Override
    public final boolean isAfter(int left1, int left2) {
        return this.leftIds[ left1 ] == this.leftIds[ left2 ];
    }

    @Override
    public final boolean isBefore(int right1, int right2) {
        return this.rightIds[ right1 ] == this.rightIds[ right2 ];
    }

    @Override
    public int leftLength() {
        return leftIds.length;
    }

    @Override
    public int rightLength() {
        return rightIds.length;
    }
}
