package nortania;

/**
 * Receives the counts of added, removed and changed items.
 */
public interface ChangeCountListener {
  void summarize(int added, int removed, int changed);
}
