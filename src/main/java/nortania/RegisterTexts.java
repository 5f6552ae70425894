/*
 * Label texts for the register action and dialog. Only the title goes through Messages.get, and
 * getPurchaseLabel returns Purchase Update when trial is true.
 */
package nortania;

public class RegisterTexts
{
  public static String getRegisterTitle()
  {
    return Messages.get( "Register" );
  }

  public static String getRegisterHint()
  {
    return "Enter registration data.";
  }

  public static String getRegisterLabel()
  {
    return "Register";
  }

  public static String getPurchaseLabel( final boolean trial )
  {
    return trial ? "Purchase Update" : "Purchase";
  }

}
