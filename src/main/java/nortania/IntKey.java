/*
 * Immutable int wrapper whose hash is the int itself and whose equality compares the ints;
 * compareTo casts its argument to IntKey and compares through VersionUtils.compareInts.
 */
package nortania;

public class IntKey implements Comparable {
    private final int value;

    public IntKey(int value) {
        this.value = value;
    }

    public int compareValues(IntKey object) {
        return VersionUtils.compareInts(value, object.value);
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof IntKey) {
            return value == ((IntKey) object).value;
        }
        return false;
    }

    @Override
    public int compareTo(Object object) {
        return compareValues((IntKey) object);
    }
}
