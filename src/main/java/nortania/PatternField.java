package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Labeled file-pattern combo of the file search panel, offering the recently used patterns.
 */
final class PatternField extends LabeledComboField {

  PatternField(@NotNull String labelText, @NotNull Composite parent) {
    super(labelText, parent);
    finishInit();
  }

  /** Offers the recent patterns and shows the given text, or else the most recent one. */
  public void setHistory(@NotNull List history, @Nullable String text) {
    setItems(history, text);
  }

  public void registerWith(@NotNull MnemonicAssigner mnemonics) {
    attachTo(mnemonics);
  }

  public void fireTextChanged() {
    fireChange(SWT.Modify);
  }
}
