package nortania;

public final class Ranges
{
    public static boolean isInRange(long start, long value, long endInclusively)
    {
        return start <= value && value <= endInclusively;
    }

    /**
     * Ensures that a given integer value is within a specified range.
     *
     * @param min The minimum allowed value.
     * @param value The value to be adjusted within the range.
     * @param max The maximum allowed value.
     * @return The adjusted value, which will be equal to min if it was below min,
     *         equal to max if it was above max, or the original value if it was already within the range.
     */
    public static int clampInt(final int min, final int value, final int max)
    {
        return value < min ? min : value > max ? max : value;
    }

    public static long clampLong(final long min, final long value, final long max)
    {
        return value < min ? min : value > max ? max : value;
    }

    public static float clampFloat(final float min, final float value, final float max)
    {
        return value < min ? min : value > max ? max : value;
    }

    public static double clampDouble(final double min, final double value, final double max)
    {
        return value < min ? min : value > max ? max : value;
    }

    public static int overlapLength(int aStart, int aEndInclusive, int bStart, int bEndInclusive) {
        Check.assertTrue(aEndInclusive >= aStart);
        Check.assertTrue(bEndInclusive >= bStart);
        int startMax = Math.max(aStart, bStart);
        int endMin = Math.min(aEndInclusive, bEndInclusive);
        int rangeLen = endMin - startMax + 1;
        rangeLen = Math.max(0, rangeLen);
        return rangeLen;
    }
}
