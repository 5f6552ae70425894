/*
 * Forwards SourceListener events to a SnapshotSource: an invalidation fires its change listener,
 * and a refresh request recaptures its snapshot.
 */
package nortania;

class OwnerListener implements SourceListener {
  final SnapshotSource owner;

  OwnerListener(SnapshotSource owner) {
    this.owner = owner;
  }

  @Override
  public void onInvalidated() {
    owner.fireChanged();
  }

  @Override
  public void onRefreshRequested() {
    owner.recapture();
  }
}
