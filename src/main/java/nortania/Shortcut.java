/*
 * Represents a key combination as masked SWT modifier flags plus a key that is either a character
 * or an SWT key code, told apart by the key code bit. Instances come from of, or from read, which
 * restores what write stored under a named child node. Display text is built by toDisplayString,
 * while matches and equals compare the key in lower case, so a letter shortcut is the same
 * whichever case it was created with.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A key stroke: SWT modifier flags plus a key (character or SWT key code) bound to an action.
 */
public final class Shortcut {
  /**
   * Holds only bits of SWT.MODIFIER_MASK, because of masks them before construction.
   */
  private final int modifiers;
  /**
   * Either a character (key code bit clear) or an SWT key code (bit set); the case of a letter is
   * kept as given.
   */
  private final int key;

  @NotNull
  public static Shortcut of(int modifiers, int key) {
    // Masking drops state bits outside the modifiers, such as mouse button flags, so matches can
    // compare an event's masked state by plain equality.
    return new Shortcut(modifiers & SWT.MODIFIER_MASK, key);
  }

  /**
   * Reads a shortcut stored by {@link #write}; returns null when none is stored.
   */
  @Nullable
  public static Shortcut read(@NotNull String name, @NotNull PropertyNode node) {
    PropertyNode child = node.findChild(name);
    if (child == null) {
      return null;
    }
    int key = child.getInt("key", 0);
    // Zero is what write stores for a null shortcut, so a key of zero reads back as null whatever
    // the stored modifiers are.
    return key != 0 ? of(child.getInt("modifiers", 0), key) : null;
  }

  public static void write(@NotNull String name, @Nullable Shortcut shortcut, @NotNull PropertyNode node) {
    PropertyNode child = node.getOrCreateChild(name);
    child.setInt("modifiers", shortcut != null ? shortcut.modifiers : 0);
    child.setInt("key", shortcut != null ? shortcut.key : 0);
  }

  @NotNull
  public static String toDisplayString(int modifiers, int key) {
    StringBuilder buffer = new StringBuilder();
    boolean mac = Platform2.isMac();
    // Modifiers appear in the fixed order Ctrl, Alt, Shift, Command, with the key name last; for
    // example CTRL|SHIFT with 's' gives "Ctrl+Shift+S" off the Mac, while the Mac gets symbols
    // without separators.
    if ((modifiers & SWT.CTRL) != 0) {
      buffer.append(mac ? "\u2303" : "Ctrl+");
    }
    if ((modifiers & SWT.ALT) != 0) {
      buffer.append(mac ? "\u2325" : "Alt+");
    }
    if ((modifiers & SWT.SHIFT) != 0) {
      buffer.append(mac ? "\u21e7" : "Shift+");
    }
    if ((modifiers & SWT.COMMAND) != 0) {
      buffer.append(mac ? "\u2318" : "Command+");
    }
    buffer.append(getKeyName(key));
    return buffer.toString();
  }

  @NotNull
  private static String getKeyName(int key) {
    // Assumes F1 to F20 and keypad 0 to 9 are contiguous codes: SWT.F1 + 4 yields "F5" and
    // SWT.KEYPAD_0 + 7 yields "Num 7".
    if (key >= SWT.F1 && key <= SWT.F20) {
      return "F" + (key - SWT.F1 + 1);
    }
    if (key >= SWT.KEYPAD_0 && key <= SWT.KEYPAD_9) {
      return "Num " + (key - SWT.KEYPAD_0);
    }
    switch (key) {
      case SWT.ARROW_UP:
        return "Up";
      case SWT.ARROW_DOWN:
        return "Down";
      case SWT.ARROW_LEFT:
        return "Left";
      case SWT.ARROW_RIGHT:
        return "Right";
      case SWT.PAGE_UP:
        return "PgUp";
      case SWT.PAGE_DOWN:
        return "PgDn";
      case SWT.HOME:
        return "Home";
      case SWT.END:
        return "End";
      case SWT.INSERT:
        return "Ins";
      case SWT.DEL:
        return "Del";
      case SWT.BS:
        return "Backspace";
      case SWT.CR:
        return "Enter";
      case SWT.KEYPAD_CR:
        return "Num Enter";
      case SWT.ESC:
        return "Esc";
      case SWT.TAB:
        return "Tab";
      case ' ':
        return "Space";
      case SWT.KEYPAD_ADD:
        return "Num +";
      case SWT.KEYPAD_SUBTRACT:
        return "Num -";
      case SWT.KEYPAD_MULTIPLY:
        return "Num *";
      case SWT.KEYPAD_DIVIDE:
        return "Num /";
      case SWT.KEYPAD_DECIMAL:
        return "Num .";
      case SWT.HELP:
        return "Help";
      case SWT.PAUSE:
        return "Pause";
      case SWT.PRINT_SCREEN:
        return "Print";
      default:
        // A plain character is shown upper-cased, so 'a' shows as "A"; any other key code shows as
        // "#" followed by its value without the key code bit.
        return (key & SWT.KEYCODE_BIT) == 0 ? String.valueOf(Character.toUpperCase((char)key)) : "#" + (key & ~SWT.KEYCODE_BIT);
    }
  }

  private Shortcut(int modifiers, int key) {
    this.modifiers = modifiers;
    this.key = key;
  }

  public int getModifiers() {
    return modifiers;
  }

  /**
   * The key as SWT reports it in {@link Event#keyCode} (lower case for letters), used to match key events.
   */
  public int getKeyCode() {
    return (key & SWT.KEYCODE_BIT) == 0 ? Character.toLowerCase(key) : key;
  }

  /**
   * The key as given, to be combined with the modifiers to a menu item accelerator.
   */
  public int getKeyFlags() {
    return key;
  }

  @NotNull
  public String getText() {
    return toDisplayString(modifiers, key);
  }

  public boolean matches(@NotNull Event event) {
    if ((event.stateMask & SWT.MODIFIER_MASK) != modifiers) {
      return false;
    }
    int keyCode = getKeyCode();
    // The modifier state must match exactly, so Ctrl+S does not fire for Ctrl+Shift+S; the key
    // matches either the event's key code or its typed character in lower case.
    return event.keyCode == keyCode || (event.character != 0 && Character.toLowerCase(event.character) == keyCode);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Shortcut)) {
      return false;
    }
    Shortcut other = (Shortcut)obj;
    // Keys are compared through getKeyCode, so 'S' and 's' with the same modifiers are equal, and
    // hashCode uses the same value to stay consistent with this.
    return modifiers == other.modifiers && getKeyCode() == other.getKeyCode();
  }

  @Override
  public int hashCode() {
    return 31 * modifiers + getKeyCode();
  }

  @Override
  public String toString() {
    return getText();
  }
}
