package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when the update control file or the repository lacks an entry; the error key is the message without local paths.
 */
public final class ControlFileException extends IOException {
  private final String errorKey;

  public ControlFileException(@NotNull String message, @NotNull String errorKey) {
    super(message);
    this.errorKey = errorKey;
  }

  @NotNull
  public String getErrorKey() {
    return errorKey;
  }
}
