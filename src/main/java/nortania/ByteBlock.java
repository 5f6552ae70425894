/*
 * Holds bytes read from the absolute position start; only the first length bytes of data are
 * valid.
 */
package nortania;

final class ByteBlock {
    final long start;
    final byte[] data;
    final int length;

    public ByteBlock(long start, byte[] data, int length) {
        this.start = start;
        this.data = data;
        this.length = length;
    }

    public boolean contains(long start, int size) {
        // The start must lie within the valid bytes, but the span may extend to the array's
        // capacity: with start 1000, length 500 and a 4096-byte array, contains(1500, 10) is true.
        return start >= this.start && start - this.start <= length
                && start + size <= this.start + data.length;
    }

    public ByteCursor cursorAt(long startPosition) {
        Check.assertTrue(startPosition >= start);
        Check.assertTrue(startPosition - start <= length);
        return new BlockCursor(this, startPosition);
    }

}
