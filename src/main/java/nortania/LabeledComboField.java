package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editable combo box with a label in front of it; the base of pattern fields.
 */
public class LabeledComboField extends Editor {
  private final Combo combo;

  public LabeledComboField(@NotNull String labelText, @NotNull Composite parent) {
    super(labelText, parent);
    combo = new Combo(parent, SWT.DROP_DOWN);
    attachTo(this, combo);
  }

  /** Starts reporting changes of the text; to be called when the field's items and text are set up. */
  protected final void finishInit() {
    combo.addListener(SWT.Modify, event -> textChanged());
    combo.addListener(SWT.DefaultSelection, event -> fireChange(SWT.DefaultSelection));
  }

  protected void textChanged() {
    fireChange(SWT.Modify);
  }

  /** Notifies the listeners of the change of the given SWT event type. */
  public void fireChange(int kind) {
    flushChanges();
  }

  /** @return the combo box */
  @Override
  @NotNull
  public Combo getControl() {
    return combo;
  }

  @Override
  @NotNull
  public Combo getMainControl() {
    return combo;
  }

  /** Offers the items in the drop-down and shows the given text, or else the first item. */
  public void setItems(@NotNull List<String> items, @Nullable String text) {
    combo.setItems(items.toArray(new String[0]));
    setText(text != null || items.isEmpty() ? text : items.get(0));
  }

  public void setText(@Nullable String text) {
    combo.setText(TextUtil.nullToEmpty(text));
  }

  /** @return the text, or null if it is empty */
  @Nullable
  public String getText() {
    return TextUtil.emptyToNull(combo.getText());
  }

  /** Selects the drop-down item equal to the given text, if there is one. */
  public void setSelection(@NotNull String item) {
    final int index = combo.indexOf(item);
    if (index >= 0) {
      combo.select(index);
    }
  }

  public void attachTo(@NotNull MnemonicAssigner mnemonics) {
    final Label label = getLabel();
    if (label != null) {
      mnemonics.addLabel(label);
    }
  }
}
