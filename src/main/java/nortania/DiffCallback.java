package nortania;

/**
 * Receives the common, added, removed and changed parts of a string diff.
 */
public interface DiffCallback {
  void appendCommon(String text);

  void appendAdded(String text);

  void appendRemoved(String text);

  void appendChanged(String text);
}
