/*
 * Immutable line read from the source: its start and end offsets and its decoded text.
 */
package nortania;

public final class TextSegment {
    public final long start;
    public final long end;
    public final String text;

    protected TextSegment(long start, long end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    @Override
    public String toString() {
        return start + "-" + end + ": " + text;
    }
}
