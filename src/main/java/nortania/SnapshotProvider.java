/*
 * Opaque snapshots whose source reports later changes and accepts change listeners.
 */
package nortania;

public interface SnapshotProvider {

  void addListener2(SourceListener listener);

  void removeListener(SourceListener listener);

  boolean isChangedSince(Object snapshot);

  Object takeSnapshot();
}
