/*
 * Holds a line with tabs and its tab-expanded form, and maps between character indexes and display
 * columns using the same tab stops. Changing the tab size recomputes the expanded text.
 */
package nortania;

class TabbedLine {
  private final String text;
  private int tabSize;
  private String expandedText;

  public TabbedLine(String text, int tabSize) {
    this.text = text;
    this.setTabSize(tabSize);
  }

  public void setTabSize(int tabSize) {
    this.tabSize = tabSize;
    this.expandedText = TextUtil.expandTabs(tabSize, this.text);
  }

  public String getText() {
    return this.text;
  }

  public String getExpandedText() {
    return this.expandedText;
  }

  public int getExpandedLength() {
    return this.expandedText.length();
  }

  /**
   * Sums the widths of the characters before index; an index past the end gives the full line's
   * width.
   */
  public int columnOf(int index) {
    if(index <= 0) {
      return 0;
    } else {
      int column = 0;
      int length = this.text.length();

      for(int i = 0; i < length && index != i; ++i) {
        if(this.text.charAt(i) == '\t') {
          // A tab advances to the next multiple of tabSize; e.g. at column 5 with size 4 it moves
          // 3, to 8.
          column += this.tabSize-column%this.tabSize;
        } else {
          ++column;
        }
      }

      return column;
    }
  }

  public int indexAtColumn(int column) {
    if(column <= 0) {
      return 0;
    } else {
      int current = 0;
      int length = this.text.length();

      for(int i = 0; i < length; ++i) {
        if(column == current) {
          return i;
        }

        if(this.text.charAt(i) == '\t') {
          current += this.tabSize-current%this.tabSize;
          // A column inside a tab's span maps to the tab itself. With tab size 4 and text "\tab",
          // columns 1 to 3 give index 0 and column 4 gives index 1.
          if(column < current) {
            return i;
          }
        } else {
          ++current;
        }
      }

      // Columns past the end map to the text length.
      return length;
    }
  }
}
