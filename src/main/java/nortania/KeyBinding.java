package nortania;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.Nullable;

public final class KeyBinding implements ActionInfo
{
  final String name;
  private String description;
  @Nullable KeyStroke keyStroke;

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

  public KeyBinding withDescription(@Nullable String description)
  {
    this.description = description;
    return this;
  }

  public void setKeyStroke(int keyCode, int mnemonic)
  {
    setKeyStroke(KeyStroke.of(keyCode, mnemonic));
  }

  public void setKeyStroke(@Nullable KeyStroke aKeyStroke)
  {
    setKeyStrokes(aKeyStroke, aKeyStroke);
  }

  public void setKeyStrokes(int keyCode, int mnemonic, int cmdKeyCode, int cmdMnemonic)
  {
    setKeyStrokes(
      mnemonic != 0 ? KeyStroke.of(keyCode, mnemonic) : null,
      cmdMnemonic != 0 ? KeyStroke.of(cmdKeyCode, cmdMnemonic) : null);
  }

  public void setKeyStrokes(@Nullable KeyStroke aKeyStroke, @Nullable KeyStroke aCommandKeyStroke)
  {
    if (aCommandKeyStroke != null) {
      validateKeyStroke(aCommandKeyStroke, true);
    }
    if (aKeyStroke != null) {
      validateKeyStroke(aKeyStroke, false);
    }

    this.keyStroke = (KeyModifiers.isCommandModifier ? aCommandKeyStroke : aKeyStroke);
  }

  private void validateKeyStroke(final KeyStroke keyStroke, boolean overridesSubtractive)
  {
    int keyCode = keyStroke.getKeyCode();

    Assert.check(
      isAllowedKeyCode(keyCode, overridesSubtractive),
      keyCode + " should not be used by default");

    if (!overridesSubtractive) {
      return;
    }

    // key strokes which must not be used as default command key strokes
    Assert.assertTrue(keyCode != SWT.INSERT);
    Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND, ',')));
    Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND, 'H')));
    Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.ALT, 'H')));

    if (Debug.debugBuild) {
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.ALT, 'D')));

      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(0, SWT.F11)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(0, SWT.F12)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(0, SWT.F14)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(0, SWT.F15)));

      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.CTRL, SWT.ARROW_UP)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.CTRL, SWT.ARROW_DOWN)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.CTRL, SWT.ARROW_LEFT)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.CTRL, SWT.ARROW_RIGHT)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.CTRL, SWT.F1)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.CTRL, SWT.F2)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.CTRL, SWT.F3)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.CTRL, SWT.F4)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.CTRL, SWT.F5)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.CTRL, SWT.F6)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.CTRL, SWT.F7)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.CTRL, SWT.F8)));

      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND, '`')));

      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.SHIFT, '3')));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.SHIFT | SWT.CTRL, '3')));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.SHIFT, '4')));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.SHIFT | SWT.CTRL, '4')));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.SHIFT, '5')));

      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.SHIFT, 'A')));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.SHIFT, 'B')));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.SHIFT, 'F')));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.SHIFT, 'L')));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.SHIFT, 'M')));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.SHIFT, 'Y')));

      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND, ' ')));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.ALT, ' ')));

      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND, SWT.F5)));
      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.ALT, SWT.F5)));

      Assert.assertTrue(!Objects.equals(keyStroke, KeyStroke.of(SWT.COMMAND | SWT.SHIFT, '/')));
    }
  }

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
