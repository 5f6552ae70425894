/*
 * Events a SnapshotProvider sends: either its contents were invalidated or a refresh was
 * requested.
 */
package nortania;

public interface SourceListener {

  void onInvalidated();

  void onRefreshRequested();
}
