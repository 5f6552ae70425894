package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Base class of labeled fields whose only control is a text widget. */
public abstract class TextFieldBase extends Editor {

  protected TextFieldBase(@Nullable String label, @NotNull Composite parent) {
    super(label, parent);
  }

  /** @return whether the text widget takes part in focus traversal */
  public abstract boolean isFocusable();

  @NotNull
  @Override
  public Control getControl() {
    return getMainControl();
  }

  protected void onEnabledChanged() {
    getMainControl().setEnabled(isEnabled());
  }
}
