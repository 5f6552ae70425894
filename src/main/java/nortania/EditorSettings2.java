/*
 * Editor settings for tab size, whitespace mode and line numbers, loaded from and written through
 * to a PropertyNode; writeTo pushes them into a ComparisonGroup.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class EditorSettings2 implements Linkable {
  private final PropertyNode store;
  private final BooleanSetting2 showLineNumbers;

  private int tabSize = 4;
  private int whitespaces = 2;

  public EditorSettings2() {
    this(Settings2.createRoot());
  }

  public EditorSettings2(@NotNull PropertyNode settings) {
    store = settings;
    // Stored values outside 1..16, or equal to the default 4, leave 4 and write nothing.
    setTabSize(settings.getInt("tabSize", tabSize));
    // migrate the former boolean "showWhitespaces" setting
    setWhitespaces(settings.getInt("whitespaces", settings.getBoolean("showWhitespaces", false) ? 1 : 0));
    settings.remove("showWhitespaces");

    showLineNumbers = new BooleanSetting2("showLineNumbers", true, settings);
  }

  public void copyFrom(@NotNull EditorSettings2 src) {
    setTabSize(src.tabSize);
    setWhitespaces(src.whitespaces);
    showLineNumbers.setValue(src.isShowLineNumbers());
  }

  /**
   * Pairs tab size with the active index and whitespace mode with the current block, as
   * PersistingEditorSettings does.
   */
  public void writeTo(@NotNull ComparisonGroup group) {
    group.setActiveIndex(tabSize);
    group.setLocked(isShowLineNumbers());
    group.setCurrentBlock(whitespaces);
  }

  public int getTabSize() {
    return tabSize;
  }

  public void setTabSize(int tabSize) {
    if (tabSize == this.tabSize || tabSize < 1 || tabSize > 16) {
      return;
    }

    this.tabSize = tabSize;
    store.setInt("tabSize", this.tabSize);
  }

  public int getWhitespaces() {
    return whitespaces;
  }

  public void setWhitespaces(int whitespaces) {
    if (whitespaces == this.whitespaces || whitespaces < 0 || whitespaces > 2) {
      return;
    }

    this.whitespaces = whitespaces;
    store.setInt("whitespaces", this.whitespaces);
  }

  public BooleanSetting2 getShowLineNumbers() {
    return showLineNumbers;
  }

  private boolean isShowLineNumbers() {
    return showLineNumbers.getValue();
  }

  @Override
  public void attach(@NotNull Linkable linkable) {
    copyFrom((EditorSettings2)linkable);
  }
}
