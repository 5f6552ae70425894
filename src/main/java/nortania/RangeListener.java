package nortania;

public interface RangeListener {
    /**
     * Called when the range has changed.
     *
     * @param rangeMin
     *            The lower end of the range.
     * @param rangeMax
     *            The upper end of the range.
     */
    void onRangeChanged(int rangeMin, int rangeMax);
}
