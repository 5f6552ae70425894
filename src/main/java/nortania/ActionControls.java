/*
 * Builds SWT buttons and menu items that run an Action when selected, binding each widget to the
 * action through the button or menu-item binding helpers. Each click is logged before the action
 * runs. Buttons log their window chain and menu items log their menu path. Menu items keep their
 * action under the data key "ACTION", which getAction reads back, or null when no Action is stored
 * there.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActionControls {
  @NotNull
  public static Button createButton(@NotNull Action action, @NotNull final Composite parent) {
    // The toggle style follows the action's checkable flag, and the binding flag is false, unlike
    // createRegisteredButton.
    @NotNull Button button = WidgetFactory.createToggleButton(action.isCheckable(), parent);
    ButtonActionBinding.bind(button, action, false);
    addClickListener(button, action);
    return button;
  }

  public static void addClickListener(@NotNull final Button button, @NotNull final Runnable action) {
    // On every selection, logs the button's current text and its window chain, then runs the
    // action.
    button.addListener(SWT.Selection, event -> {
      logClick("button '" + button.getText() + '\'', button);
      action.run();
    });
  }

  @NotNull
  public static Button createRegisteredButton(@NotNull Action action, @NotNull final Composite parent) {
    //noinspection ConstantConditions
    Check.requireNonNull(action.getName());
    // The name was required non-null above because it becomes the accessible name of this flat
    // button, which is registered with the disposer.
    Button button = new Button(parent, SWT.FLAT);

    SwtThreads.getDisposer().register(button);

    AccessibleNames.setAccessibleName(action.getName(), button);
    ButtonActionBinding.bind(button, action, true);
    ActionControls.addClickListener(button, action);
    return button;
  }

  @NotNull
  public static MenuItem createMenuItem(@NotNull Action action, @NotNull Menu menu) {
    int index = menu.getItemCount();
    // A negative count is logged with a Throwable for its stack trace, and the item then goes to
    // the top instead.
    if (index < 0) {
      Log2.getLogger("actionControls").error("Negative item count " + index, new Throwable());
      index = 0;
    }
    return createMenuItemAt(action, menu, index);
  }

  @NotNull
  public static MenuItem createMenuItemAt(@NotNull Action action, @NotNull Menu menu, int index) {
    return createMenuItemWithFlag(action, menu, index, false);
  }

  @NotNull
  public static MenuItem appendMenuItem(@NotNull Action action, @NotNull Menu menu) {
    return createMenuItemWithFlag(action, menu, menu.getItemCount(), true);
  }

  @Nullable
  public static Action getAction(@NotNull MenuItem menuItem) {
    return (Action) ResourceUtils.castIfInstance(menuItem.getData("ACTION"), Action.class);
  }

  @NotNull
  private static MenuItem createMenuItemWithFlag(@NotNull final Action action, @NotNull Menu menu, int index, boolean invisibleImage) {
    final MenuItem item;

    // Push items are used for non-checkable actions, radio items for exclusive checkable ones and
    // check items for the other checkable ones; radio and check items start with the action's
    // checked state.
    if (!action.isCheckable()) {
      item = new MenuItem(menu, SWT.PUSH, index);
    } else if (action.isExclusive()) {
      item = new MenuItem(menu, SWT.RADIO, index);
      item.setSelection(action.isChecked());
    } else {
      item = new MenuItem(menu, SWT.CHECK, index);
      item.setSelection(action.isChecked());
    }
    item.setData("ACTION", action);
    MenuItemActionBinding.bind(item, action, invisibleImage);
    item.addListener(SWT.Selection, event -> {
      if ((item.getStyle() & SWT.RADIO) != 0 && !item.getSelection()) {
        return; // the radio item that a click on another one unselects
      }
      StringBuilder buffer = new StringBuilder();
      buffer.append("Clicked menu item");
      appendMenuPath(item, buffer.length(), buffer);
      String message = buffer.toString();
      Action.getLog().info(message);
      action.run();
    });
    return item;
  }

  static String buildLabel(@NotNull String baseLabel, @NotNull UiComponentType uiComponentType, @NotNull Action action, @Nullable Composite shell) {
    ActionMode mode = action.getMode();
    // Mode off returns the base label unchanged; other modes translate by the key's value, which
    // is null without a key, with the flag true only in changing mode.
    switch (mode) {
      case off:
        return baseLabel;
      default:
        ResourceKey key = action.getKey();
        String stringKey = key != null ? key.getValue() : null;
        return Translations.translateInternal(stringKey, baseLabel, mode == ActionMode.changing, uiComponentType, shell);
    }
  }

  private static void logClick(String description, Control control) {
    StringBuilder buffer = new StringBuilder();
    buffer.append("Clicked ").append(description);
    Shell shell = control.getShell();
    if (shell != null) {
      buffer.append(" in window ").append(Debug.identityTag(shell));
      // Adds one owner tag per ancestor of the shell, stopping when getParent returns null.
      for (Composite c = shell.getParent(); c != null; c = c.getParent()) {
        buffer.append(" owner ").append(Debug.identityTag(c));
      }
    }
    String message = buffer.toString();
    Action.getLog().info(message);
  }

  /**
   * Inserts ancestor item texts at offset, outermost first and joined by '|', then appends where
   * the menu lives; an item under File > Recent gives "Clicked menu item in File|Recent from menu
   * in window ...", without the clicked item's own text.
   */
  private static void appendMenuPath(MenuItem menuItem, int offset, StringBuilder buffer) {
    Menu parentMenu = menuItem.getParent();
    if ((parentMenu.getStyle() & SWT.BAR) != 0) {
      buffer.append(" from menu in window ").append(Debug.dump(parentMenu.getShell()));
    } else {
      MenuItem parentMenuItem = parentMenu.getParentItem();
      if (parentMenuItem != null) {
        // Only the first call finds nothing yet inserted at offset; it adds " in " after
        // recursing, so that it lands before all ancestor names.
        boolean addInLater = offset == buffer.length();
        if (!addInLater) {
          buffer.insert(offset, '|');
        }
        buffer.insert(offset, parentMenuItem.getText());
        appendMenuPath(parentMenuItem, offset, buffer);
        if (addInLater) {
          buffer.insert(offset, " in ");
        }
      } else {
        // A menu with neither a bar style nor a parent item is logged as a context menu of its
        // parent window, or as the application menu when it has none.
        Decorations topMenu = parentMenu.getParent();
        if (topMenu != null) {
          buffer.append(" from context menu in window ").append(Debug.dump(topMenu.getShell()));
        } else {
          buffer.append(" from application menu");
        }
      }
    }
  }
}
