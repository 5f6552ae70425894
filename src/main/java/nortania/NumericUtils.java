/*
 * Small numeric helpers for rounding, sign, maxima, bit flags and linear interpolation.
 */
package nortania;

public class NumericUtils
{
    public static int roundToInt(double x)
    {
        return (int) Math.round(x);
    }

    public static int floorToInt(double x)
    {
        return (int) Math.floor(x);
    }

    public static int signum(double x)
    {
        if (x < 0) {
            return -1;
        } else if (x > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int maxOfThree(int v1, int v2, int v3)
    {
        return Math.max(v1, Math.max(v2, v3));
    }

    /**
     * True only when every bit of flag is set, so a zero flag always passes.
     */
    public static boolean hasFlag(int bits, int flag)
    {
        return (bits & flag) == flag;
    }

    /**
     * Line through the two points evaluated at targetX: interpolate(5, 0, 10, 100, 200) gives 150.
     */
    public static double interpolate(double targetX, double fromX, double toX, double fromY, double toY)
    {
        return fromY + (toY - fromY) / (toX - fromX) * (targetX - fromX);
    }
}
