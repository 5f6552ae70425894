/*
 * Fixed English texts for the synchronize action and dialog. Only the title goes through
 * Messages.get. The no-profile message carries an anchor tag, so the dialog shows it as a link
 * whose click brings up the failure text and the save-profile hint.
 */
package nortania;

public class SynchronizeTexts
{
  public static String getSynchronizeTitle()
  {
    return Messages.get(getName());
  }


  public static String getActionName()
  {
    return getName();
  }


  public static String getSynchronizeDescription()
  {
    return "Synchronize left and right directory based on date checkpoints.";
  }


  public static String getName()
  {
    return "Synchronize";
  }


  public static String getNoProfileMessage()
  {
    return "No <a href=\"info\">Profile</a>, can't store checkpoint";
  }


  public static String getStoreCheckpointText()
  {
    return "Store current time as checkpoint in Profile";
  }


  public static String getStoreCheckpointFailure()
  {
    return "Can't remember the current synchronization time as checkpoint.";
  }


  public static String getSaveProfileHint()
  {
    // Embeds the save-as-new-profile menu label, so the hint names the actual menu entry.
    return "Save the compared directory pair as Profile (File|" + ProfileTexts.getSaveAsNewProfileLabel() + ") to optionally store the synchronization date as the checkpoint for subsequent synchronizations.";
  }


  public static String getCheckpointLabel()
  {
    return "Checkpoint";
  }
}
