package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the file compare, e.g. of the dialog shown when saving a file failed.
 */
public final class FileCompareTexts {

  public static String getSaveFailedTitle() {
    return "Save File";
  }

  public static String getSaveFailedMessage() {
    return "Saving the file failed.";
  }

  public static String getErrorDetails(@NotNull IOException e) {
    return "Details:\n" + e.getMessage();
  }
}
