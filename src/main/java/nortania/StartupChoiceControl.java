/*
 * A radio group field with two options whose values are Boolean.TRUE for the first and
 * Boolean.FALSE for the second, so the choice reads and writes as one boolean. The default marker
 * is moved by relabelling the two buttons.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A labeled choice between two radio options (e.g. file manager or welcome dialog on startup); the default option is marked.
 */
public final class StartupChoiceControl extends RadioGroupField {
  private static final String DEFAULT_SUFFIX = " (default)";

  private final String firstText;
  private final String secondText;

  public StartupChoiceControl(@NotNull String label, @NotNull String firstText, @NotNull String secondText, boolean firstDefault,
                              @NotNull Composite parent) {
    super(label, parent);
    this.firstText = firstText;
    this.secondText = secondText;
    addOption(firstText, Boolean.TRUE);
    addOption(secondText, Boolean.FALSE);
    setFirstDefault(firstDefault);
  }

  public boolean isFirstSelected() {
    // Comparing against TRUE makes a null selected value read as false.
    return Boolean.TRUE.equals(getSelectedValue());
  }

  public void setFirstSelected(boolean selected) {
    selectValue(selected);
  }

  public void setFirstDefault(boolean firstDefault) {
    final List<Button> buttons = getButtons();
    // Relies on the buttons being in the order addOption created them; with firstDefault false the
    // suffix goes on the second button and the first shows its plain text.
    buttons.get(0).setText(firstDefault ? firstText + DEFAULT_SUFFIX : firstText);
    buttons.get(1).setText(firstDefault ? secondText : secondText + DEFAULT_SUFFIX);
  }

  public void attachTo(@NotNull MnemonicAssigner assigner) {
    forEachButton(assigner);
  }
}
