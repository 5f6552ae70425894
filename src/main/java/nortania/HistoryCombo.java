package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Labelled editable combo box whose drop-down offers the previously entered values.
 */
public final class HistoryCombo extends EditorBase {
  private final Label label;
  private final Combo combo;

  public HistoryCombo(@Nullable String label, @NotNull Composite parent) {
    this.combo = new Combo(parent, SWT.DROP_DOWN);
    this.label = label != null ? LabelFactory.createEditorLabel(label, this, parent) : null;
    attachTo(this, combo);
    combo.addListener(SWT.Modify, event -> flushChanges());
  }

  /** Selects the whole text whenever the combo box gets the focus. */
  public void setup() {
    FocusSelectAllListener.addFocusListener(combo);
  }

  @Override
  @Nullable
  public Control getControl() {
    return label;
  }

  @Override
  @NotNull
  public Control getMainControl() {
    return combo;
  }

  @Override
  protected void onEnabledChanged() {
    if (label != null) {
      label.setEnabled(isEnabled());
    }
    combo.setEnabled(isEnabled());
  }

  /** Offers the history values in the drop-down and shows the given text, or else the latest value. */
  public void setHistory(@NotNull List<String> history, @Nullable String text) {
    combo.setItems(history.toArray(new String[0]));
    setText(text != null || history.isEmpty() ? text : history.get(0));
  }

  public void setText(@Nullable String text) {
    combo.setText(TextUtil.nullToEmpty(text));
    flushChanges();
  }

  /** @return the text, or null if it is empty */
  @Nullable
  public String getText() {
    return TextUtil.emptyToNull(combo.getText());
  }

  @NotNull
  public String getCurrentText() {
    return combo.getText();
  }

  public void setVisibleCount(int count) {
    combo.setVisibleItemCount(count);
  }

  public void attachTo(@NotNull MnemonicAssigner mnemonics) {
    if (label != null) {
      mnemonics.addLabel(label);
    }
  }
}
