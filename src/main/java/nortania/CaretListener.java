package nortania;

/** Listener notified when the caret moves in a text view. */
public interface CaretListener {

  void caretMoved(int line, int column, int offset);
}
