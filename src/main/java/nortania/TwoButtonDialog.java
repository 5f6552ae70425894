/*
 * Question-style dialog with two labeled choices plus cancel. When dangerous is set, it switches
 * to a warning icon and gives the second button a dangerous style. The buttons carry codes 8 and
 * 4, the ones DualChoiceHandler dispatches, and cancel carries -1. primaryResult picks which of
 * the two choices becomes the default button.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TwoButtonDialog extends MessageDialog {

  private final String primaryLabel;
  private final String secondaryLabel;
  private final boolean primaryResult;
  private final boolean dangerous;
  protected Button secondaryButton;

  public TwoButtonDialog(
      @Nullable String title,
      String headline,
      String message,
      String describe,
      String primaryLabel,
      String secondaryLabel,
      boolean primaryResult,
      boolean dangerous,
      @NotNull ShellProvider shellProvider)
  {
    super(dangerous ? WARNING : QUESTION,
        title, headline, message, describe, shellProvider);
    this.primaryLabel = primaryLabel;
    this.secondaryLabel = secondaryLabel;
    this.primaryResult = primaryResult;
    this.dangerous = dangerous;
  }

  @Override
  protected Button createButtons(
    @NotNull ButtonBarBuilder builder,
    @NotNull MnemonicAssigner assigner)
  {
    Button primaryButton = createLabeledButton(primaryLabel, 8, ButtonType.AFFIRMATION, builder, assigner);
    // secondaryButton is kept in a protected field so subclasses can reach it after creation.
    secondaryButton = createLabeledButton(secondaryLabel, 4,
        dangerous ? ButtonType.AFFIRMATION_DANGEROUS: ButtonType.AFFIRMATION, builder, assigner);
    createLabeledButton(
        Messages.getCancel(), -1, ButtonType.CANCEL, builder, null);
    return primaryResult ? primaryButton : secondaryButton;
  }
}
