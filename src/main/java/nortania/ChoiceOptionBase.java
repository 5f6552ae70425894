package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Labelled combo box option: items, the selected index or text, and listeners notified on changes. */
public class ChoiceOptionBase extends AbstractChoiceOption {
  private final Combo combo;

  public ChoiceOptionBase(@Nullable String label, @NotNull Composite parent) {
    this(label, parent, true);
  }

  public ChoiceOptionBase(@Nullable String label, @NotNull Composite parent, boolean readOnly) {
    super(label, parent);
    combo = new Combo(parent, readOnly ? SWT.DROP_DOWN | SWT.READ_ONLY : SWT.DROP_DOWN);
    attachTo(this, combo);
    combo.addListener(SWT.Modify, e -> flushChanges());
  }

  @Override
  @NotNull
  public Control getMainControl() {
    return combo;
  }

  /** @return the label, or the combo box of an unlabelled option (DateTimeEditor lays its combos out by it) */
  @Override
  @NotNull
  public Control getControl() {
    return control != null ? control : combo;
  }

  /** Replaces the items with the string values of the given ones. */
  public final void setItems(@NotNull List<?> items) {
    String[] texts = new String[items.size()];
    for (int i = 0; i < texts.length; i++) {
      texts[i] = String.valueOf(items.get(i));
    }
    combo.setItems(texts);
    combo.setVisibleItemCount(Math.min(texts.length, 20));
  }

  public final int getItemCount() {
    return combo.getItemCount();
  }

  /** @return the index of the selected item, or -1 */
  public final int getSelectionIndex() {
    return combo.getSelectionIndex();
  }

  public final void select(int index) {
    combo.select(index);
    flushChanges();
  }

  /** Selects the item with the given text, if present. */
  public final void select(@NotNull String item) {
    int index = combo.indexOf(item);
    if (index >= 0) {
      select(index);
    }
  }

  /** @return the selected item's or the typed text */
  @NotNull
  public final String getText() {
    return combo.getText();
  }

  public final void setText(@NotNull String text) {
    combo.setText(text);
    flushChanges();
  }

  /** Adds a listener called when the user selects an item. */
  public final void addSelectionListener(@NotNull Listener listener) {
    combo.addListener(SWT.Selection, listener);
  }

  public final void attachTo(@NotNull MnemonicAssigner mnemonics) {
    Label label = getLabel();
    if (label != null) {
      mnemonics.addLabel(label);
    }
  }
}
