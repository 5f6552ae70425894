package nortania;

/**
 * Labels of the compare profiles: name column, saving, renaming and the profile manager.
 */
public final class ProfileTexts {

  public static String getNameLabel() {
    return "Name";
  }

  public static String getSaveAsNewProfileLabel() {
    return "Save as New Profile";
  }

  public static String getRenameLabel() {
    return "Rename";
  }

  public static String getProfileManagerName() {
    return "Profile Manager";
  }
}
