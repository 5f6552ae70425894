package nortania;

import org.eclipse.swt.widgets.Event;

/** Receives caret moves with the new column and row. */
@FunctionalInterface
public interface CaretMoveListener {

  void caretMoved(Event event, int column, int row);
}
