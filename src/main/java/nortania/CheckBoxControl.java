package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Чекбокс, сообщающий об изменении выбора через {@link #onSelectionChanged(boolean)}.
 */
public abstract class CheckBoxControl {
  private final Button button;

  /**
   * Вызывается асинхронно после клика по чекбоксу.
   *
   * @param newState true if checkbox is selected
   */
  protected abstract void onSelectionChanged(boolean newState);


  /**
   * @param label текст рядом с чекбоксом
   */
  protected CheckBoxControl(@NotNull String label, @NotNull Composite parent) {
    button = WidgetFactory.createCheckbox(label, parent);
    button.addListener(SWT.Selection, event -> {
      SwtThreads.asyncExecOnControl(() -> fireSelectionChanged(), button);
    });
  }


  public Control getControl() {
    return button;
  }


  public void accept(MnemonicAssigner nas) {
    nas.addButton(button);
  }


  public boolean isSelected() {
    return button.getSelection();
  }


  private void fireSelectionChanged() {
    onSelectionChanged(isSelected());
  }
}
