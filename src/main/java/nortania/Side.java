/*
 * Names the two sides of a comparison, converting from a boolean and giving the opposite side and
 * a lowercase name.
 */
package nortania;

public enum Side {

    LEFT(true),

    RIGHT(false);

    /**
     * True maps to LEFT and false to RIGHT, matching each constant's flag.
     */
    public static Side of(boolean left) {
        return left ? LEFT : RIGHT;
    }

    private final boolean left;

    Side(boolean left) {
        this.left = left;
    }

    @Override
    public String toString() {
        return left ? "left" : "right";
    }

    /**
     * @return other side
     */
    public Side opposite() {
        return this == LEFT ? RIGHT : LEFT;
    }

    public boolean isLeft() {
        return left;
    }

    public boolean isRight() {
        return !left;
    }
}
