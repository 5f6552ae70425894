/*
 * Puts a drop-down combo box after the optional label; any typing or selection flushes the value
 * right away. The label and the combo box are enabled or disabled together. Once asked to show all
 * items, the list stays tall enough for every item, also those added later.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Labelled editable combo box option: the user picks one of the items or types another value.
 */
public final class EditableComboOption extends Editor {
  private final Combo combo;
  private boolean showAllItems;

  public EditableComboOption(@Nullable String label, @NotNull Composite parent) {
    super(label, parent);
    combo = new Combo(parent, SWT.DROP_DOWN);
    attachTo(this, combo);
    // Every edit and every selection fires Modify, so the value is flushed on each keystroke.
    combo.addListener(SWT.Modify, e -> flushChanges());
  }

  @Override
  @NotNull
  public Control getMainControl() {
    return combo;
  }

  @Override
  protected void updateEnabled() {
    final boolean enabled = isEnabled();
    // The label is optional, so only the combo box is always enabled or disabled.
    if (control != null) {
      control.setEnabled(enabled);
    }
    combo.setEnabled(enabled);
  }

  /** Makes the drop-down show all items without scrolling, also those added later. */
  public void setVisibleItemCount() {
    showAllItems = true;
    // The count is kept at least 1, so a combo box with no items yet still gets a count of 1.
    combo.setVisibleItemCount(Math.max(1, combo.getItemCount()));
  }

  public void addItem(@NotNull String item) {
    combo.add(item);
    if (showAllItems) {
      // The visible count grows with every added item, so the list never scrolls: after a fifth
      // item it shows five rows.
      combo.setVisibleItemCount(combo.getItemCount());
    }
  }

  @NotNull
  public String getText() {
    return combo.getText();
  }

  public void setText(@NotNull String text) {
    combo.setText(text);
    flushChanges();
  }

  public void attachTo(@NotNull MnemonicAssigner mnemonics) {
    // Only a label is registered; an option without a label registers nothing.
    if (control instanceof Label label) {
      mnemonics.addLabel(label);
    }
  }
}
