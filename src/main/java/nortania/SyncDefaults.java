/*
 * Supplies the default profile name by delegating to Messages.getDefaultProfileName.
 */
package nortania;

public class SyncDefaults {

  public static String getDefaultName() {
    return Messages.getDefaultProfileName();
  }

}
