/*
 * Turns key presses in a read-only text field into a Shortcut, shows its text in the field, and
 * then passes the same key event to every registered change listener.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read-only text field that captures the pressed key combination as {@link Shortcut}; Backspace/Delete without
 * modifiers clears it. Listeners are notified with the key event after each change.
 */
public final class ShortcutInput {
  private final Text text;
  private final List<Listener> listeners = new ArrayList<>();
  @Nullable
  private Shortcut shortcut;

  public ShortcutInput(@NotNull Composite parent) {
    text = new Text(parent, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
    // Vetoing every traversal except Tab and Shift+Tab keeps keys such as Enter and Esc in the
    // field as key presses, instead of moving the focus or closing a dialog.
    text.addListener(SWT.Traverse, event -> {
      if (event.detail != SWT.TRAVERSE_TAB_NEXT && event.detail != SWT.TRAVERSE_TAB_PREVIOUS) {
        event.doit = false;
      }
    });
    text.addListener(SWT.KeyDown, this::onKeyDown);
  }

  @NotNull
  public Text getControl() {
    return text;
  }

  @Nullable
  public Shortcut getShortcut() {
    return shortcut;
  }

  public void setShortcut(@Nullable Shortcut shortcut) {
    this.shortcut = shortcut;
    text.setText(shortcut != null ? shortcut.getText() : "");
  }

  public void addChangeListener(@NotNull Listener listener) {
    listeners.add(listener);
  }

  private void onKeyDown(@NotNull Event event) {
    // Cancelling the key keeps the text control from handling it itself.
    event.doit = false;
    final int modifiers = event.stateMask & SWT.MODIFIER_MASK;
    final int key = event.keyCode;
    if ((key & SWT.MODIFIER_MASK) != 0 && (key & SWT.KEYCODE_BIT) != 0) {
      return;
    }
    // A modifier pressed on its own leaves the current shortcut unchanged and notifies no
    // listener.
    if (key == SWT.MOD1 || key == SWT.MOD2 || key == SWT.MOD3 || key == SWT.MOD4) {
      return;
    }
    if (modifiers == 0 && (key == SWT.BS || key == SWT.DEL)) {
      setShortcut(null);
    } else if (key != 0) {
      // Characters are stored upper-cased, so pressing Ctrl with s stores Ctrl and 'S'.
      setShortcut(Shortcut.of(modifiers, (key & SWT.KEYCODE_BIT) == 0 ? Character.toUpperCase(key) : key));
    } else {
      return;
    }
    // Iterating over a copy lets a listener add listeners while it is being notified.
    for (Listener listener : new ArrayList<>(listeners)) {
      listener.handleEvent(event);
    }
  }
}
