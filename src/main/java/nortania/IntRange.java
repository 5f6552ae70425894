/*
 * Inclusive integer interval with value equality, plus addRange, which merges one range into a
 * list and returns a new list, leaving the input as is.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class IntRange
{
    /**
     * Relies on the list being sorted by start with no overlaps, and keeps that shape: earlier
     * disjoint ranges are copied, overlapping ones absorbed, and the first range wholly after ends
     * the scan. Touching ranges stay separate. Adding 4..6 to [1..2, 5..8, 10..12] gives [1..2,
     * 4..8, 10..12].
     */
    public static List addRange(List ranges, IntRange range)
    {
        if (ranges.isEmpty()) {
            // An empty input yields an unmodifiable one-element list.
            return List.of(range);
        } else {
            List result = new ArrayList(ranges.size() + 1);
            int addStart = range.start;
            int addEnd = range.end;
            Iterator iterator = ranges.iterator();
            while (iterator.hasNext()) {
                IntRange curr = (IntRange) iterator.next();
                if (addEnd < curr.start) {
                    result.add(new IntRange(addStart, addEnd));
                    result.add(curr);
                    while (iterator.hasNext()) {
                        result.add((IntRange) iterator.next());
                    }
                    return result;
                } else if (curr.end < addStart) {
                    result.add(curr);
                } else {
                    addStart = Math.min(addStart, curr.start);
                    addEnd = Math.max(addEnd, curr.end);
                }
            }
            result.add(new IntRange(addStart, addEnd));
            return result;
        }
    }

    public final int start;
    public final int end;

    /**
     * Both ends are inclusive; start == end is a single value.
     */
    public IntRange(int start, int endInclusively)
    {
        Check.assertTrue(endInclusively >= start);
        this.start = start;
        this.end = endInclusively;
    }

    @Override
    public String toString()
    {
        return start + " to " + end;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            IntRange intRange = (IntRange) o;
            return start == intRange.start && end == intRange.end;
        }
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(start, end);
    }
}
