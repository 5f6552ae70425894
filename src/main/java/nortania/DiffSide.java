/*
 * Names which side of a diff a line belongs to: left, right or unified.
 */
package nortania;

public enum DiffSide {
    left,
    right,
    unified;

    public static DiffSide of(boolean isLeft) {
        return isLeft ? left : right;
    }

    public static DiffSide of(Side side) {
        return side.isLeft() ? left : right;
    }
}
