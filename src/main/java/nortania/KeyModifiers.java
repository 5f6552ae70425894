/*
 * Computes platform keyboard constants once, when the class loads.
 */
package nortania;

import org.eclipse.swt.SWT;

public class KeyModifiers
{
  public static final boolean isCommandModifier;
  public static final int     modifierMask;
  public static final int     primaryModifier;

  public static final int     deleteChar;

  static
  {
    int mod1 = SWT.MOD1;

    isCommandModifier = Platform2.isMac() && mod1 == SWT.COMMAND;

    // Backspace acts as delete only on a Mac whose primary modifier is Command.
    deleteChar = isCommandModifier ? SWT.BS : SWT.DEL;
    modifierMask = SWT.MODIFIER_MASK;
    primaryModifier = SWT.MOD1;
  }

  public static int computePrimaryModifier()
  {
    // Picks Command on a Mac and Alt elsewhere, independently of primaryModifier.
    return Platform2.isMac() ? SWT.COMMAND : SWT.ALT;
  }
}
