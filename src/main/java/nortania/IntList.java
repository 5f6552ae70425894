/*
 * Append-only growable array of ints; add grows the backing array when it is full, and toArray
 * returns a copy trimmed to the items added.
 */
package nortania;

public final class IntList {
    private int[] values;
    private int count;

    public IntList() {
        this(10);
    }

    public IntList(int initialCapacity) {
        Check.assertTrue(initialCapacity >= 0);
        values = new int[initialCapacity];
    }

    public void add(int item) {
        if (count == values.length) {
            grow();
        }
        values[count] = item;
        count ++;
    }

    public int[] toArray() {
        int[] result = new int[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }

    private void grow() {
        // Adding 16 before scaling by 1.5 lets even an empty array grow: 0 becomes 24 and the
        // default 10 becomes 39.
        int newCapacity = (16 + values.length) * 3 / 2;
        int[] oldValues = values;
        values = new int[newCapacity];
        System.arraycopy(oldValues, 0, values, 0, count);
    }
}
