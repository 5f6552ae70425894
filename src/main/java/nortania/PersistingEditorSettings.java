/*
 * Editor settings model that, after each delegated set, forwards the value actually kept to a
 * ComparisonGroup, so a rejected tab size of 20 forwards the unchanged size.
 */
package nortania;

public final class PersistingEditorSettings extends EditorSettingsModel {
  private final ComparisonGroup writer;

  public PersistingEditorSettings(EditorSettings2 settings, ComparisonGroup writer) {
    super(settings);
    this.writer = writer;
  }

  @Override
  public void setTabSize(int tabSize) {
    super.setTabSize(tabSize);
    writer.setActiveIndex(super.getTabSize());
  }

  @Override
  public void setWhitespaces(int whitespaces) {
    super.setWhitespaces(whitespaces);
    writer.setCurrentBlock(super.getWhitespaces());
  }
}
