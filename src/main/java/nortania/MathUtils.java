package nortania;

/** Static numeric helpers: clamping a value into bounds and range checks. */
public final class MathUtils {

  private MathUtils() {
  }

  public static int clampInt(int min, int value, int max) {
    return Math.max(min, Math.min(value, max));
  }

  public static long clampLong(long min, long value, long max) {
    return Math.max(min, Math.min(value, max));
  }

  public static float clampFloat(float min, float value, float max) {
    return Math.max(min, Math.min(value, max));
  }

  public static double clampDouble(double min, double value, double max) {
    return Math.max(min, Math.min(value, max));
  }

  /** Whether {@code min <= value <= max}. */
  public static boolean isInRange(long min, long value, long max) {
    return min <= value && value <= max;
  }

  /** Maps {@code value} linearly from [fromMin, fromMax] to [toMin, toMax]. */
  public static int scale(int value, int fromMin, int fromMax, int toMin, int toMax) {
    if (fromMax == fromMin) {
      return toMin;
    }
    return (int)(toMin + (long)(value - fromMin) * (toMax - toMin) / (fromMax - fromMin));
  }
}
