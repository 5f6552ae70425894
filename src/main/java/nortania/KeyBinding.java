/*
 * Holds a named action's description and the single shortcut that applies on this platform. It
 * chooses between a plain and a command-key variant through KeyModifiers.isCommandModifier. Every
 * shortcut setter funnels into setShortcuts, which validates each non-null stroke before storing
 * one. Validation rejects key codes outside an allowed set, and for command strokes it also
 * asserts against reserved combinations, with a longer list in debug builds. getName and
 * getDescription satisfy ActionInfo.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.Nullable;

public final class KeyBinding implements ActionInfo
{
  final String name;
  /**
   * Written only by setCategory and returned by getDescription.
   */
  private String description;
  /**
   * Null means the action has no shortcut on this platform; package-visible so other classes in
   * the package can read it directly.
   */
  @Nullable Shortcut keyStroke;

  KeyBinding(String name)
  {
    this.name = name;
  }

  @Override
  public String getName()
  {
    return this.name;
  }

  @Override
  @Nullable
  public String getDescription()
  {
    return this.description;
  }

  /**
   * Stores the given text as the value getDescription returns, and returns this so calls can be
   * chained.
   */
  public KeyBinding setCategory(@Nullable String description)
  {
    this.description = description;
    return this;
  }

  /**
   * Builds one stroke and passes it on as both variants, so it applies whichever variant the
   * platform selects.
   */
  public void setAccelerator(int keyCode, int mnemonic)
  {
    setShortcut(Shortcut.of(keyCode, mnemonic));
  }

  public void setShortcut(@Nullable Shortcut aKeyStroke)
  {
    setShortcuts(aKeyStroke, aKeyStroke);
  }

  /**
   * A zero mnemonic or cmdMnemonic yields null for that variant; for example, cmdMnemonic 0 on a
   * command-modifier platform leaves keyStroke null.
   */
  public void setAccelerators(int keyCode, int mnemonic, int cmdKeyCode, int cmdMnemonic)
  {
    setShortcuts(
      mnemonic != 0 ? Shortcut.of(keyCode, mnemonic) : null,
      cmdMnemonic != 0 ? Shortcut.of(cmdKeyCode, cmdMnemonic) : null);
  }

  /**
   * Validates both non-null strokes, the command one under the stricter rules, before keeping just
   * one of them; the other is discarded.
   */
  public void setShortcuts(@Nullable Shortcut aKeyStroke, @Nullable Shortcut aCommandKeyStroke)
  {
    if (aCommandKeyStroke != null) {
      validateKeyStroke(aCommandKeyStroke, true);
    }
    if (aKeyStroke != null) {
      validateKeyStroke(aKeyStroke, false);
    }

    this.keyStroke = (KeyModifiers.isCommandModifier ? aCommandKeyStroke : aKeyStroke);
  }

  /**
   * Takes getKeyFlags as the key code; the boolean selects the command-stroke rules, which
   * additionally forbid INSERT and the reserved combinations below.
   */
  private void validateKeyStroke(final Shortcut keyStroke, boolean overridesSubtractive)
  {
    int keyCode = keyStroke.getKeyFlags();

    Check.check(
      isAllowedKeyCode(keyCode, overridesSubtractive),
      keyCode + " should not be used by default");

    // Plain strokes only need to pass the allowed-key check.
    if (!overridesSubtractive) {
      return;
    }

    // key strokes which must not be used as default command key strokes
    Check.assertTrue(keyCode != SWT.INSERT);
    Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND, ',')));
    Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND, 'H')));
    Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.ALT, 'H')));

    // These extra reserved combinations are asserted only when Debug.debugBuild is set.
    if (Debug.debugBuild) {
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.ALT, 'D')));

      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(0, SWT.F11)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(0, SWT.F12)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(0, SWT.F14)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(0, SWT.F15)));

      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.CTRL, SWT.ARROW_UP)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.CTRL, SWT.ARROW_DOWN)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.CTRL, SWT.ARROW_LEFT)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.CTRL, SWT.ARROW_RIGHT)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.CTRL, SWT.F1)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.CTRL, SWT.F2)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.CTRL, SWT.F3)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.CTRL, SWT.F4)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.CTRL, SWT.F5)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.CTRL, SWT.F6)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.CTRL, SWT.F7)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.CTRL, SWT.F8)));

      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND, '`')));

      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.SHIFT, '3')));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.SHIFT | SWT.CTRL, '3')));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.SHIFT, '4')));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.SHIFT | SWT.CTRL, '4')));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.SHIFT, '5')));

      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.SHIFT, 'A')));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.SHIFT, 'B')));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.SHIFT, 'F')));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.SHIFT, 'L')));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.SHIFT, 'M')));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.SHIFT, 'Y')));

      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND, ' ')));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.ALT, ' ')));

      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND, SWT.F5)));
      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.ALT, SWT.F5)));

      Check.assertTrue(!Objects.equals(keyStroke, Shortcut.of(SWT.COMMAND | SWT.SHIFT, '/')));
    }
  }

  /**
   * Accepts F1 to F12, upper-case letters, digits, the arrow keys, INSERT for plain strokes only,
   * and a fixed list of editing, punctuation and keypad keys. For example, lower-case 'a' is
   * outside 'A'..'Z' and not in the list, so it is rejected.
   */
  private boolean isAllowedKeyCode(int keyCode, boolean overridesSubtractive)
  {
    if (MathUtils.isInRange(SWT.F1, keyCode, SWT.F12)) {
      return true;
    }
    if (MathUtils.isInRange('A', keyCode, 'Z')) {
      return true;
    }
    if (MathUtils.isInRange('0', keyCode, '9')) {
      return true;
    }
    if (MathUtils.isInRange(SWT.ARROW_UP, keyCode, SWT.ARROW_RIGHT)) {
      return true;
    }

    // INSERT passes here only for plain strokes; the command path rejects it both here and in the
    // later assertion.
    if (!overridesSubtractive && keyCode == SWT.INSERT) {
      return true;
    }

    return keyCode == SWT.ESC ||
      keyCode == SWT.TAB ||
      keyCode == SWT.BS ||
      keyCode == SWT.CR ||
      keyCode == ','
        || keyCode == '.'
        || keyCode == '-'
        || keyCode == ' '
        || keyCode == SWT.HOME
        || keyCode == SWT.PAGE_UP
        || keyCode == SWT.DEL
        || keyCode == SWT.END
        || keyCode == SWT.PAGE_DOWN
        || keyCode == SWT.KEYPAD_DIVIDE
        || keyCode == SWT.KEYPAD_MULTIPLY
        || keyCode == SWT.KEYPAD_SUBTRACT
        || keyCode == SWT.KEYPAD_ADD
      ;
  }
}
