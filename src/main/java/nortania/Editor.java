package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Option editor with an optional label in front of its main control, both children of the same parent. */
public abstract class Editor extends EditorBase {
  @Nullable
  protected final Control control;

  protected Editor(@Nullable String label, @NotNull Composite parent) {
    control = label != null ? LabelFactory.createLabel(label, parent) : null;
  }

  /** @return the label in front of the main control, if any */
  @Nullable
  public Label getLabel() {
    return control instanceof Label label ? label : null;
  }

  @Override
  @Nullable
  public Control getControl() {
    return control;
  }

  /** Registers the label, if any, for mnemonic assignment. */
  public void assignMnemonics(@NotNull MnemonicAssigner mnemonics) {
    final Label label = getLabel();
    if (label != null) {
      mnemonics.addLabel(label);
    }
  }

  @Override
  protected void onEnabledChanged() {
    updateEnabled();
  }

  protected void updateEnabled() {
    if (control != null) {
      control.setEnabled(isEnabled());
    }
    getMainControl().setEnabled(isEnabled());
  }
}
