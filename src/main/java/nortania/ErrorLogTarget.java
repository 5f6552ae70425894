package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * The process-wide error log that {@link Check#report} and {@link Check#logFatal} write to.
 */
public final class ErrorLogTarget {

  void register(@NotNull ErrorLog errorLog) {
    Check.setErrorLog(errorLog);
  }
}
