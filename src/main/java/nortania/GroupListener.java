/*
 * Callback telling a listener which ComparisonGroup has changed.
 */
package nortania;

public interface GroupListener {
  void notifyGroupChanged(ComparisonGroup group);
}
