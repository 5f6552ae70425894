package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Labelled editable combo box input field offering a list of proposed values.
 */
public final class ComboInput extends AbstractInputField {
  private final Combo combo;

  public ComboInput(@Nullable String label, @NotNull Composite parent) {
    super(label, parent);
    combo = new Combo(parent, SWT.DROP_DOWN);
    attachTo(this, combo);
    FocusSelectAllListener.addFocusListener(combo);
  }

  @NotNull
  public Combo getCombo() {
    return combo;
  }

  /** Sets the preferred width of the combo box in characters. */
  public void setColumns(int columns) {
    Metrics.setComboWidthChars(columns, combo);
  }

  /** Offers the given items in the drop-down and shows the given text. */
  public void setItems(@NotNull List<String> items, @Nullable String text) {
    combo.setItems(items.toArray(new String[0]));
    setText(text);
  }

  @Override
  public void setText(@Nullable String text) {
    combo.setText(TextUtil.nullToEmpty(text));
    flushChanges();
  }

  @Override
  protected String getRawText() {
    return combo.getText();
  }

  @Override
  protected void onFinish() {
    combo.addListener(SWT.Modify, e -> flushChanges());
  }

  @Override
  @NotNull
  public Control createControl() {
    return combo;
  }

  @Override
  @NotNull
  public Control getMainControl() {
    return combo;
  }

  @Override
  protected void updateEnabled() {
    final boolean enabled = isEnabled();
    if (control != null) {
      control.setEnabled(enabled);
    }
    combo.setEnabled(enabled);
  }
}
