/*
 * Exposes eight boolean view settings through getter and setter pairs. Each setting is a
 * BooleanSetting created over the given PropertyNode under its own key.
 */
package nortania;

public final class ViewOptions {

  /**
   * Each key passed to config is the same as the field name.
   */
  private final BooleanSetting showHiddenFiles;
  private final BooleanSetting showDirectoryInTitle;
  private final BooleanSetting showDirsInBrackets;
  private final BooleanSetting showExtensionSeparately;
  private final BooleanSetting showCompactSize;
  private final BooleanSetting showAlternatingRowColors;
  private final BooleanSetting sortDirectoriesBeforeFiles;
  private final BooleanSetting showVerticalSeparators;

  /**
   * The second argument is the default each setting is created with. Hidden files, directory in
   * title, compact size, alternating row colors and directories before files start as true.
   * Directories in brackets, separate extension and vertical separators start as false.
   */
  ViewOptions( PropertyNode config ) {
    showHiddenFiles = new BooleanSetting( "showHiddenFiles", true, config );
    showDirectoryInTitle = new BooleanSetting( "showDirectoryInTitle", true, config );
    showDirsInBrackets = new BooleanSetting( "showDirsInBrackets", false, config );
    showExtensionSeparately = new BooleanSetting( "showExtensionSeparately", false, config );
    showCompactSize = new BooleanSetting( "showCompactSize", true, config );
    showAlternatingRowColors = new BooleanSetting( "showAlternatingRowColors", true, config );
    showVerticalSeparators = new BooleanSetting( "showVerticalSeparators", false, config );
    sortDirectoriesBeforeFiles = new BooleanSetting( "sortDirectoriesBeforeFiles", true, config );
  }

  /**
   * Each getter reads its setting's current value, and each setter passes the new value to that
   * setting; this class caches no values of its own.
   */
  public boolean getShowDirsInBrackets() {
    return showDirsInBrackets.getValue();
  }

  public void setShowDirsInBrackets( boolean showDirsInBrackets ) {
    this.showDirsInBrackets.setValue( showDirsInBrackets );
  }

  public boolean getShowExtensionSeparately() {
    return showExtensionSeparately.getValue();
  }

  public void setShowExtensionSeparately( boolean showExtensionSeparately ) {
    this.showExtensionSeparately.setValue( showExtensionSeparately );
  }

  public boolean getShowCompactSize() {
    return showCompactSize.getValue();
  }

  public void setShowCompactSize( boolean showCompactSize ) {
    this.showCompactSize.setValue( showCompactSize );
  }

  public boolean getShowHiddenFiles() {
    return showHiddenFiles.getValue();
  }

  public void setShowHiddenFiles( boolean showHiddenFiles ) {
    this.showHiddenFiles.setValue( showHiddenFiles );
  }

  public boolean getShowDirectoryInTitle() {
    return showDirectoryInTitle.getValue();
  }

  public void setShowDirectoryInTitle( boolean showDirectoryInTitle ) {
    this.showDirectoryInTitle.setValue( showDirectoryInTitle );
  }

  public boolean getShowAlternatingRowColors() {
    return showAlternatingRowColors.getValue();
  }

  public void setShowAlternatingRowColors( boolean showAlternatingRowColors ) {
    this.showAlternatingRowColors.setValue( showAlternatingRowColors );
  }

  public boolean getSortDirectoriesBeforeFiles() {
    return sortDirectoriesBeforeFiles.getValue();
  }

  public void setSortDirectoriesBeforeFiles( boolean sortDirectoriesBeforeFiles ) {
    this.sortDirectoriesBeforeFiles.setValue( sortDirectoriesBeforeFiles );
  }

  public boolean getShowVerticalSeparators() {
    return showVerticalSeparators.getValue();
  }

  public void setShowVerticalSeparators( boolean showVerticalSeparators ) {
    this.showVerticalSeparators.setValue( showVerticalSeparators );
  }

}
