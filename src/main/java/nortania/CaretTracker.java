/*
 * Tells a consumer the token style at the caret, and only does so when the caret's line or column
 * has changed.
 */
package nortania;

import java.util.function.Consumer;

class CaretTracker implements Runnable, CaretListener {
  final MergePanel owner;
  final Consumer listener;
  private int caretLine;

  private int caretColumn;

  CaretTracker(MergePanel owner, Consumer listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void caretMoved(int line, int column, int pos) {
    // Events at the same line and column are ignored, so the listener is not called again for the
    // same spot.
    if (line == caretLine && column == caretColumn)
      return;
    caretLine = line;
    caretColumn = column;
    run();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void run() {
    // At column 0 there is no character before the caret, so null is passed on. A plain-text style
    // before the caret is replaced by the style at the caret.
    TokenType prevState = caretColumn > 0 ? owner.editor.getStyleAt(caretLine, caretColumn - 1) : null;
    TokenType state = owner.editor.getStyleAt(caretLine, caretColumn);
    if (prevState == TokenType.PLAIN_TEXT)
      prevState = state;
    listener.accept(prevState);
  }
}
