package nortania;

import org.jetbrains.annotations.NotNull;

/** Listener notified when a line text view scrolls. */
public interface ScrollListener {

  void scrolled(@NotNull LineTextView view);
}
