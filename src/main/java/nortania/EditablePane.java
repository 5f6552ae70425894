/*
 * Adds editing to the read-only text view contract: undoable changes, clipboard transfer,
 * insertion, range replacement and editability.
 */
package nortania;

public interface EditablePane extends TextView {
  void undo();

  void redo();

  boolean canUndo();

  boolean canRedo();

  void cut();

  void paste();

  DiffGranularity getGranularity();

  void insert(String text);

  void replaceRange(int start, int end, String text);

  int getCaretOffset();

  void setEditable(boolean editable);

}
