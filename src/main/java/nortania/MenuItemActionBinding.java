/*
 * Keeps one SWT menu item in step with one Action, much like the button binding, but it also
 * maintains the accelerator and the shortcut text shown in the label. Label and accelerator are
 * recomputed together from the action's shortcut. The image is touched only when the binding was
 * created with withImage set. The binding unregisters itself once the item is disposed.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

final class MenuItemActionBinding implements ToolbarStateListener {
  private static final Logger LOG = Log2.getLogger("q.actions");

  public static void bind(@NotNull MenuItem menuItem, @NotNull Action action, boolean withImage) {
    action.addListener(new MenuItemActionBinding(menuItem, action, withImage));
  }

  private final MenuItem menuItem;
  private final Action action;
  private final boolean withImage;

  private MenuItemActionBinding(@NotNull MenuItem menuItem, @NotNull Action action, boolean withImage) {
    this.menuItem = menuItem;
    this.action = action;
    this.withImage = withImage;
    menuItem.setEnabled(action.isEnabled());
    if (action.isCheckable()) {
      menuItem.setSelection(action.isChecked());
    }
    String name = action.getName();
    String description = action.getDescription();
    // This also sets the label, so no separate updateLabel call is needed here.
    updateKeystroke();
    updateImage();

    // Outside release builds, the tooltip text is checked: an error is logged when it equals the
    // name, or when it is non-empty and does not end with a period.
    if (!Debug.isRelease()) {
      if (Objects.equals(name, description)) {
        LOG.error("action '" + Debug.dump(action) + "': same name and tooltip ('" + name + "')");
      } else {
        if (description != "" && description != null && !description.endsWith(".")) {
          LOG.error("tooltip for '" + Debug.dump(action) + "' ('" + name + "') does not end with period");
        }
      }
    }
  }

  @Override
  public void propertyChanged(@NotNull String property) {
    if (menuItem.isDisposed()) {
      action.removeListener(this);
      return;
    }
    if (property.equals("Keystroke")) {
      updateKeystroke();
    } else if (property.equals("Enabled")) {
      menuItem.setEnabled(action.isEnabled());
    } else if (property.equals("Name")) {
      // A name change rewrites only the label; the accelerator is left as it is.
      updateLabel();
    } else if (property.equals("icon")) {
      updateImage();
    } else if (property.equals("Selected")) {
      boolean sel = action.isChecked();
      menuItem.setSelection(sel);
    } else if (property.equals("Selectable")) {
      throw new BugException("The Selectable option must not be switched after having created components from the action!");
    }
  }

  private void updateImage() {
    if (!withImage) {
      return;
    }
    menuItem.setImage(action.getImage());
  }

  private void updateKeystroke() {
    // updateLabel returns the accelerator it shows in the label, so the text and the key binding
    // agree.
    int keystroke = updateLabel();
    EventUtil.setAccelerator(menuItem, keystroke);
  }

  private int updateLabel() {
    Shortcut shortcut = action.getShortcut();
    // Modifiers and key flags are OR-ed into one SWT accelerator. A value of 0 means no shortcut,
    // and the label then gets an empty comment.
    int acceleratorToSet = shortcut != null ? shortcut.getModifiers() | shortcut.getKeyFlags() : 0;
    try {
      MnemonicText mnemonicText = new MnemonicText();
      mnemonicText.parseText(menuItem.getText());
      mnemonicText.setText(TextUtil.nullToEmpty(action.getName()));
      mnemonicText.setComment(acceleratorToSet != 0 ? shortcut.getText() : "");
      // The display text, the name plus the shortcut comment, goes through buildLabel, which may
      // translate it using the menu's shell.
      String label = ActionControls.buildLabel(mnemonicText.getDisplayText(), UiComponentType.menuItem, action, menuItem.getParent().getShell());
      menuItem.setText(label);
    } catch (BugException e) {
      // The failure is rethrown with the shortcut's text so the failing binding can be identified.
      throw new BugException(String.valueOf(shortcut), e);
    }
    return acceleratorToSet;
  }
}
