/*
 * Keeps one SWT button in step with one Action. The constructor copies the enabled, checked, text
 * and image state, and propertyChanged reapplies the matching piece when the action reports a
 * change. The binding unregisters itself once the button is disposed.
 */
package nortania;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class ButtonActionBinding implements ToolbarStateListener {
  private static final boolean showImage = SystemProperties.getBoolean("ui.chooserButton.showImage", true);
  /**
   * Text is forced on whenever images are off, so a compact button never shows neither. With the
   * defaults, showImage is true and showText false.
   */
  private static final boolean showText = !showImage || SystemProperties.getBoolean("ui.chooserButton.showText", false);

  public static void bind(@NotNull Button button, @NotNull Action action, boolean compact) {
    action.addListener(new ButtonActionBinding(button, action, compact));
  }

  private final Button button;
  private final Action action;
  private final boolean compact;

  private ButtonActionBinding(@NotNull Button button, @NotNull Action action, boolean compact) {
    this.button = button;
    this.action = action;
    this.compact = compact;
    button.setEnabled(action.isEnabled());
    if (action.isCheckable()) {
      button.setSelection(action.isChecked());
    }
    updateImage();
  }

  @Override
  public void propertyChanged(@NotNull String property) {
    // A stale listener detaches on the first event after disposal instead of touching a disposed
    // widget.
    if (button.isDisposed()) {
      action.removeListener(this);
      return;
    }
    if (property.equals("Enabled")) {
      button.setEnabled(action.isEnabled());
    } else if (property.equals("Name") || property.equals("icon")) {
      updateImage();
    } else if (property.equals("Selected")) {
      button.setSelection(action.isChecked());
    } else if (property.equals("Selectable")) {
      // The widget's checkable state was fixed when it was created, so changing it later is
      // treated as a programming error.
      throw new BugException("The Selectable option must not be switched after having created components from the action!");
    }
  }

  private void updateImage() {
    Image image = action.getImage();
    // Compact buttons with an image follow the two system properties; otherwise the text is always
    // set, and the image too, even when it is null.
    if (compact && image != null) {
      if (showText) {
        updateText();
      }
      if (showImage) {
        button.setImage(image);
      }
    } else {
      updateText();
      button.setImage(image);
    }
    // A compact button without text shows the action name as tooltip.
    if (compact && image != null && !showText) {
      button.setToolTipText(action.getName());
    }
  }

  private void updateText() {
    MnemonicText mnemonicText = new MnemonicText();
    // The current button text is parsed first, then replaced by the action name (empty when null);
    // the resulting display text is translated for the button's parent.
    mnemonicText.parseText(button.getText());
    mnemonicText.setText(TextUtil.nullToEmpty(action.getName()));
    String actionText = mnemonicText.getDisplayText();
    String text = Translations.translateRequired(actionText, UiComponentType.button, button.getParent());
    button.setText(text);
  }
}
