/*
 * Unchecked exception thrown on purpose by CrashAction, carrying the current time in milliseconds.
 */
package nortania;

public class TestCrashException extends RuntimeException {
   TestCrashException(String message) {
      super(message);
   }
}
