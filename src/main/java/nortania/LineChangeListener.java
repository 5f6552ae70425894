package nortania;

/** Notified of line changes in a diff session. */
public interface LineChangeListener {
  void linesChanged(int a, int b, int c);
}
