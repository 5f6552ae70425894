package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.miratra.io.LineSeparator;
import com.miratra.io.LineSeparatorProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Determines the line separator a file is saved with, asking the user if neither the file nor its encoding tells it.
 */
public final class LineEndingsPage {

  /**
   * Passes the line separator of {@code detected}, else the one of {@code fallback}, to {@code onChosen}; if both are
   * unknown, asks the user and calls {@code onCancel} if the user cancels.
   */
  public static void chooseLineSeparator(@Nullable LineSeparatorProvider detected, @Nullable LineSeparatorProvider fallback,
      @Nullable String dialogId, @Nullable String fileName, @NotNull ShellProvider shellProvider,
      @NotNull Consumer<LineSeparator> onChosen, @NotNull Runnable onCancel) {
    LineSeparator separator = detected != null ? detected.supplyLineSeparatorWriter() : null;
    if (separator == null && fallback != null) {
      separator = fallback.supplyLineSeparatorWriter();
    }
    if (separator != null) {
      onChosen.accept(separator);
      return;
    }

    final List<String> labels = new ArrayList<>();
    for (LineSeparator option : LineSeparator.all) {
      labels.add(describeSeparator(option));
    }
    final String message = fileName != null
        ? "Which line separator should be used to save '" + fileName + "'?"
        : "Which line separator should be used to save the file?";
    final ButtonListDialog dialog = ButtonListDialog.create(MessageDialog.QUESTION, dialogId, "Line Separator", message,
        "The file has mixed or unknown line separators.", labels, LineSeparator.all.indexOf(LineSeparator.SYSTEM),
        shellProvider);
    dialog.open(choice -> {
      if (choice >= 0 && choice < LineSeparator.all.size()) {
        onChosen.accept(LineSeparator.all.get(choice));
      } else {
        onCancel.run();
      }
    });
  }

  @NotNull
  public static String describeSeparator(@NotNull LineSeparator separator) {
    switch (separator) {
      case LF:
        return "LF (Unix)";
      case CRLF:
        return "CRLF (Windows)";
      case CR:
        return "CR (Classic Mac)";
      default:
        throw new UnknownValueException("line separator " + separator);
    }
  }
}
