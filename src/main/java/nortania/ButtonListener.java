package nortania;

/** Notified when a take/merge button for a pair of items is pressed. */
public interface ButtonListener {
  void buttonClicked(Object left, Object right, boolean keepChanges);
}
