/*
 * Reads bytes in sequence from one ByteBlock, starting at an absolute offset converted to an index
 * in the block's array.
 */
package nortania;

class BlockCursor implements ByteCursor {
    private int index;
    final long offset;
    final ByteBlock block;

    BlockCursor(ByteBlock block, long offset) {
        this.block = block;
        this.offset = offset;
        index = (int) (offset - block.start);
    }

    @Override
    public int readByte() {
        // Masking returns values 0 to 255, so byte 0xFF reads as 255, and only the end of valid
        // data yields -1.
        return hasMore() ? block.data[index++] & 0xff : -1;
    }

    @Override
    public boolean hasMore() {
        return index < block.length;
    }
}
