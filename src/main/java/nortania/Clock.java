package nortania;

public class Clock {

  /** Monotonic time in milliseconds, derived from System.nanoTime() */
  public static long currentTimeMillis() {
    return System.nanoTime()/1000000;
  }


}
