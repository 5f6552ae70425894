/*
 * Shows a fixed example date formatted with the format the user is currently entering, or a fixed
 * notice when that format is invalid.
 */
package nortania;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read-only field showing an example date (or time) in the format currently entered in the date/time settings.
 */
final class DateText extends ReadOnlyTextField implements DateFormatListener {
  private final Date example;
  private final String invalidText;

  DateText(@Nullable String label, @NotNull Date example, @NotNull String invalidText, boolean timeMode,
           @NotNull Composite parent) {
    super(label, parent);
    this.example = example;
    this.invalidText = invalidText;
    // Starts with the locale's short time or date format until a listener call supplies another
    // one.
    setFormat(timeMode ? DateFormat.getTimeInstance(DateFormat.SHORT) : DateFormat.getDateInstance(DateFormat.SHORT));
  }

  @Override
  public void setFormat(@Nullable DateFormat format) {
    // A null format, meaning the entered pattern is invalid, shows invalidText.
    setText(format != null ? format.format(example) : invalidText);
  }
}
