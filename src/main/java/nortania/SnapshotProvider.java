/*
 * Source of snapshots that can notify listeners and say whether a given snapshot is current.
 */
package nortania;

public interface SnapshotProvider {

  void addListener2(SourceListener listener);

  void removeListener(SourceListener listener);

  boolean isCurrent(Object snapshot);

  Object takeSnapshot();
}
