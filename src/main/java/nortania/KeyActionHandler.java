package nortania;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;

/** Handler of a key-bound editor action on a styled text. */
public interface KeyActionHandler {

  /** Handles the key event; returns true if the key was consumed. */
  boolean handleKey(StyledText text, Event event);
}
