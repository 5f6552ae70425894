package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/** Undo history and modification state of a line text view's text widget. */
abstract class ScrollHelper extends UndoStack {

  private static final int UNDO_LIMIT = 1000;

  protected final StyledText text;
  private boolean applying;
  private boolean changed;

  protected ScrollHelper(@NotNull StyledText text) {
    super(UNDO_LIMIT);
    this.text = text;
    text.addExtendedModifyListener(event -> {
      changed = true;
      if (!applying) {
        recordChange(event.start, event.length, event.replacedText);
      }
    });
    attachUndoKeys(text);
  }

  /** Whether the text is locked against single edits, e.g. while a bulk change is running. */
  public abstract boolean isLocked();

  /** Marks the current text as saved. */
  public final void save() {
    changed = false;
  }

  /** Whether the text was changed since it was last saved. */
  public final boolean hasChanges() {
    return changed;
  }

  /** Forgets the undo history and marks the text as saved. */
  public final void reset() {
    clearHistory();
    save();
  }

  /** Called after new text was assigned: forgets history and caret position. */
  public final void resetPosition() {
    reset();
    if (text.getCharCount() > 0) {
      text.setSelection(0);
    }
    text.setTopIndex(0);
    text.setHorizontalIndex(0);
  }

  @Override
  @NotNull
  protected final String getText(int offset, int length) {
    return text.getTextRange(offset, length);
  }

  @Override
  protected final void replaceText(int offset, int length, @NotNull String newText) {
    applying = true;
    try {
      text.replaceTextRange(offset, length, newText);
      text.setSelection(offset + newText.length());
      text.showSelection();
    } finally {
      applying = false;
    }
  }

  @Override
  protected final boolean isEditable() {
    return text.getEditable() && (text.getStyle() & SWT.READ_ONLY) == 0;
  }
}
