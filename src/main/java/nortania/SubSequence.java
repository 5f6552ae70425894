package nortania;

/**
 * Represents a part of a {@link Sequence}.
 */
class SubSequence implements Sequence {
    private final Sequence base;

    private int startA;
    private int startB;
    private int endA;
    private int endB;

    public SubSequence (Sequence base) {
        this.base = base;
        this.setWindow (1, base.lengthA (), 1, base.lengthB ());
    }

    @Override
    public int lengthA () {
        return this.endA - this.startA + 1;
    }

    @Override
    public int lengthB () {
        return this.endB - this.startB + 1;
    }

    @Override
    public boolean elementsEqual (int ndx1, int ndx2) {
        if (Debug.isExpensiveChecks()) Checks.check (1 <= ndx1 && ndx1 <= (this.endA - this.startA + 1));

        if (Debug.isExpensiveChecks()) Checks.check (1 <= ndx2 && ndx2 <= (this.endB - this.startB + 1));

        return this.base.elementsEqual (this.startA + ndx1 - 2, this.startB + ndx2 - 2);
    }

    /**
     * Sets the borders of the window.
     *
     * @param startA Specifies a startA of 1 for the first element.
     * @param endA   Specifies the lengthA () of the sequence for the last element.
     * @param startB Specifies a startB of 1 for the first element.
     * @param endB   Specifies the lengthB () of the sequence for the last element.
     */
    public void setWindow (
            int startA, int endA,
            int startB, int endB
    ) {
        if (Debug.isExpensiveChecks()) {
            Checks.check (0 <= startA && startA <= endA + 1);
            Checks.check (endA <= this.base.lengthA ());

            Checks.check (0 <= startB && startB <= endB + 1);
            Checks.check (endB <= this.base.lengthB ());
        }

        this.startA = startA;
        this.endA = endA;
        this.startB = startB;
        this.endB = endB;
    }

    public int getStartA () {
        return this.startA;
    }

    public int getEndA () {
        return this.endA;
    }

    public int getStartB () {
        return this.startB;
    }

    public int getEndB () {
        return this.endB;
    }
}
