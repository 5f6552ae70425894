/*
 * One diff block with half-open line ranges on the left and right, plus a change index and a
 * change type. The side-taking accessors choose the left or right bounds through side.isLeft(),
 * and a null side throws IllegalArgumentException. The constructor asserts that neither range runs
 * backwards.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DiffRange extends DiffElement {

    private final int changeIndex;
    private final int leftStart;
    private final int leftEnd;
    private final int rightStart;
    private final int rightEnd;
    private final ChangeType type;

    public DiffRange(int changeIndex, int leftStart, int leftEnd, int rightStart, int rightEnd, @NotNull ChangeType type, @Nullable DiffElementParent parent) {
        super(parent);
        if (type == null) {
            $$$reportNull$$$0(0);
        }

        // Empty ranges, where end equals start, are allowed; reversed ranges fail the assertion.
        Check.assertTrue(leftEnd >= leftStart);
        Check.assertTrue(rightEnd >= rightStart);
        this.changeIndex = changeIndex;
        this.leftStart = leftStart;
        this.leftEnd = leftEnd;
        this.rightStart = rightStart;
        this.rightEnd = rightEnd;
        this.type = type;
    }

    @Override
    public String toString() {
        // For example, left 2-5, right 2-4 and type modified prints [2-5 : 2-4] - modified.
        return "[" + leftStart + "-" + leftEnd + " : " + rightStart + "-" + rightEnd + "] - " + type;
    }

    public int getLeftStart() {
        return leftStart;
    }

    public int getLeftEnd() {
        return leftEnd;
    }

    public int getRightStart() {
        return rightStart;
    }

    public int getRightEnd() {
        return rightEnd;
    }

    public int getStart(@NotNull Side side) {
        if (side == null) {
            $$$reportNull$$$0(1);
        }

        return side.isLeft() ? leftStart : rightStart;
    }

    public int getEnd(@NotNull Side side) {
        if (side == null) {
            $$$reportNull$$$0(2);
        }

        return side.isLeft() ? leftEnd : rightEnd;
    }

    /**
     * Number of lines covered on that side; for example, left 3 to 5 gives 2, and an empty range
     * gives 0.
     */
    public int getLength(@NotNull Side side) {
        if (side == null) {
            $$$reportNull$$$0(3);
        }

        return side.isLeft() ? leftEnd - leftStart : rightEnd - rightStart;
    }

    /**
     * The field was already checked in the constructor, so this null branch only guards the
     * declared non-null result.
     */
    @NotNull
    public ChangeType getType() {
        ChangeType type = this.type;
        if (type == null) {
            $$$reportNull$$$0(4);
        }

        return type;
    }

    /**
     * Index 4 is the return check and throws IllegalStateException; indexes 1 to 3 name argument
     * 0, and index 0 names argument 5.
     */
    private static void $$$reportNull$$$0(int parameterIndex) {
        String method;
        int count;

        if (parameterIndex != 4) {
            method = "Argument %s for @NotNull parameter must not be null";
            count = 1;
        } else {
            method = "@NotNull method must not return null";
            count = 0;
        }

        Object[] arguments = new Object[count];

        switch (parameterIndex) {

            case 1, 2, 3 -> arguments[0] = "0";
            case 4 -> {
            }
            default -> arguments[0] = "5";
        }

        String message = String.format(method, arguments);

        if (parameterIndex == 4) {
            throw new IllegalStateException(message);
        } else {
            throw new IllegalArgumentException(message);
        }
    }
}
