package nortania;

public class Log {

  // intentionally does nothing
  public static void log(String... strs) {
  }
}
