package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Registration of an error log (e.g. the exception reporter) with an {@link ErrorLogTarget}: from its creation on,
 * reported errors go to that log.
 */
public final class ErrorLogRegistration {

  public ErrorLogRegistration(@NotNull ErrorLogTarget target, @NotNull ErrorLog errorLog) {
    target.register(errorLog);
  }
}
