package nortania;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Provides line highlighting, decoration colors and tooltips to text views and diff/merge panes. */
public interface HighlightListener {

  void reset();

  @Nullable
  Object getAnnotation(int lineNo, IndexedSequence textFile);

  @Nullable
  Color getForegroundOverride(int index, IndexedSequence textFile, boolean displayText);

  @Nullable
  Color getSelectionOverride(int index, IndexedSequence textFile, boolean displayText);

  @Nullable
  Color getCursorOverride(int index, IndexedSequence textFile);

  /**
   * @param enabled whether the view is enabled
   * @param focused whether the view has the focus
   * @param caretLine whether the line holds the caret
   */
  @Nullable
  Color getHighlightColor(int index, IndexedSequence textFile, boolean enabled, boolean focused, boolean caretLine);

  @NotNull
  Color getForeground();

  @NotNull
  Color getBackground();

  @NotNull
  Color getSelection();

  @NotNull
  Color getComment();

  @NotNull
  Color getNumber();

  @NotNull
  Color getToneColor(boolean odd);

  List getInlineDecorations(int start, IndexedSequence segment);

  boolean isSupported();

  @Nullable
  String getTooltip(EditorDocument textFile, int lineNo, boolean currentLine);

  /** Foreground of the line number gutter. */
  @NotNull
  default Color getTextForeground() {
    return getNumber();
  }

  /** Background of the line number gutter. */
  @NotNull
  default Color getTextBackground() {
    return getComment();
  }

  @NotNull
  default Color getForegroundColor() {
    return getForeground();
  }

  @NotNull
  default Color getBackgroundColor() {
    return getBackground();
  }

  /** Returns the background of the text widget, toned down when the view is not enabled. */
  @NotNull
  default Color getBackgroundColor(boolean enabled) {
    return getToneColor(enabled);
  }

  @NotNull
  default Color getColor(boolean odd) {
    return getToneColor(odd);
  }

  /** Returns the background of a line, or null for the widget background. */
  @Nullable
  default Color getLineBackground(int line, IndexedSequence view, boolean enabled, boolean caretLine, boolean focused) {
    return getHighlightColor(line, view, enabled, focused, caretLine);
  }

  /** Returns the inline decorations of a line. */
  default List getLines(int line, IndexedSequence view) {
    return getInlineDecorations(line, view);
  }

  default boolean isDiffEnabled() {
    return isSupported();
  }

  default void onDispose() {
    reset();
  }
}
