/*
 * Constant English labels for menu titles and for the Save All action with its description. Each
 * getter returns a fixed literal, and none passes through Messages.get.
 */
package nortania;

public final class MenuLabels
{
  public static String getEdit()
  {
    return "Edit";
  }


  public static String getFile()
  {
    return "File";
  }


  public static String getGoTo()
  {
    return "Go To";
  }


  public static String getHelp()
  {
    return "Help";
  }


  public static String getView()
  {
    return "View";
  }


  public static String getWindow()
  {
    return "Window";
  }


  public static String getSaveAll()
  {
    return "Save All";
  }


  public static String getSaveAllDescription()
  {
    return "Save the changed files.";
  }


  public static String getLayout()
  {
    return "Layout";
  }


  public static String getPreview()
  {
    return "Preview";
  }
}
