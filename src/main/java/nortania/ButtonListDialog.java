/*
 * Message dialog whose buttons come from a caller-supplied list of labels, followed by one cancel
 * button. Each label's button gets its list position as result code and the affirmation style,
 * while cancel gets -1. The button at defaultIndex becomes the default, or cancel when
 * defaultIndex is -1.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ButtonListDialog extends MessageDialog {

  private final List labels;
  private final String cancelLabel;
  private final int defaultIndex;

  @NotNull
  public static ButtonListDialog create(
      @NotNull MessageIconComposite messageType,
      @Nullable String title,
      String headline,
      String message,
      String details,
      List labels,
      int defaultIndex,
      @NotNull ShellProvider shellProvider)
  {
    return new ButtonListDialog(messageType, title, headline, message, details,
        labels, Messages.getCancel(), defaultIndex, shellProvider);
  }

  private ButtonListDialog(
      MessageIconComposite messageType,
      @Nullable String title,
      String headline,
      String message,
      String details,
      List labels,
      String cancelLabel,
      int defaultIndex,
      @NotNull ShellProvider shellProvider)
  {
    super(messageType, title, headline, message, details, shellProvider);
    this.labels = labels;
    this.cancelLabel = cancelLabel;
    this.defaultIndex = defaultIndex;
  }

  @Override
  protected Button createButtons(
      @NotNull ButtonBarBuilder builder,
      @NotNull MnemonicAssigner assigner)
  {
    Button defaultButton = null;
    int index = 0;
    // Position counting starts at 0, so with labels "Save" and "Discard" the codes are 0 and 1.
    for (String label : (List<String>) labels) {
      Button button = createLabeledButton(
          label, index, ButtonType.AFFIRMATION, builder, assigner);
      // When defaultIndex matches no label and is not -1, for example 3 with two labels, the
      // method returns null as the default button.
      if (index == defaultIndex) {
        defaultButton = button;
      }
      index++;
    }

    // Cancel is created after all list buttons, so it always comes last in the bar, and it gets no
    // mnemonic assigner.
    Button cancelButton = createLabeledButton(
        cancelLabel, -1, ButtonType.CANCEL, builder, null);
    if (defaultIndex == -1) {
      defaultButton = cancelButton;
    }
    return defaultButton;
  }
}
