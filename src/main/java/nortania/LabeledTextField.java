package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Labelled text field whose drop-down offers previous values; Shift+Delete removes the highlighted value
 * from the drop-down and reports it to the change handler.
 */
public final class LabeledTextField extends LabeledComboField {
  @Nullable
  private Consumer<String> changeHandler;

  public LabeledTextField(@NotNull String labelText, @NotNull Composite parent) {
    super(labelText, parent);
    getControl().addListener(SWT.KeyDown, event -> {
      final Combo combo = getControl();
      final int index = combo.getSelectionIndex();
      if (changeHandler != null && event.keyCode == SWT.DEL && (event.stateMask & SWT.SHIFT) != 0
          && combo.getListVisible() && index >= 0) {
        final String item = combo.getItem(index);
        combo.remove(index);
        changeHandler.accept(item);
        event.doit = false;
      }
    });
    finishInit();
  }

  public void setVisibleLimit(int count) {
    getControl().setVisibleItemCount(count);
  }

  /** Sets the handler of drop-down values removed by the user. */
  public void setChangeHandler(@NotNull Consumer<String> handler) {
    changeHandler = handler;
  }

  public void notifyListeners() {
    flushChanges();
  }

  /** @return the text as entered, possibly empty */
  @NotNull
  public String getValueText() {
    return getControl().getText();
  }
}
