/*
 * Editable text view contract adding save tracking, undo and redo, whole-text and range
 * replacement, caret queries and a read-only switch.
 */
package nortania;

public interface EditablePane extends TextView {
  void markSaved();

  void clear();

  boolean isModified();

  boolean isReadOnly();

  void undo();

  void redo();

  DiffGranularity getGranularity();

  void setText(String text);

  void replaceRange(int start, int end, String text);

  int getCaretOffset();

  void setEditable(boolean editable);

}
