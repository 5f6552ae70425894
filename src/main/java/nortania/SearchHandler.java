package nortania;

import org.jetbrains.annotations.Nullable;

/** Shows search results of a line text view, e.g. as marks beside the text. */
public interface SearchHandler {

  /** Sets the visible line range; 0, 0 if all lines are visible. */
  void setVisibleRange(int topLine, int bottomLine);

  /** Sets the lines with matches; null lineNumbers clears the results. */
  void setResults(int lineCount, @Nullable Iterable lineNumbers, @Nullable SearchOptions options);
}
