/*
 * A mutable rectangle given by start and end coordinates on two axes. All four are 0 before
 * setRegion is first called and again after reset.
 */
package nortania;

/**
 * A simple class that holds a rectangular area of a-coordinate and b-coordinate.
 */
class Region2 {
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    public int getStartX () {
        return this.startX;
    }

    public int getStartY () {
        return this.startY;
    }

    public int getEndX () {
        return this.endX;
    }

    public int getEndY () {
        return this.endY;
    }

    public void reset () {
        this.startX = 0;
        this.startY = 0;
        this.endX = 0;
        this.endY = 0;
    }

    public void setRegion (int startX, int startY, int endX, int endY) {
        // When expensive checks are on, starts must be non-negative and no greater than their
        // ends, so (2,0,1,5) breaks the first check. Otherwise any values are stored as given.
        if (Debug.isExpensiveChecks()) {
            Checks.check (0 <= startX && startX <= endX);
            Checks.check (0 <= startY && startY <= endY);
        }

        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
