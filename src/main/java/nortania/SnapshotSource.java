/*
 * Tracks whether a snapshot-capable source has changed since the last recapture, and forwards
 * change notifications to a single listener. The constructor registers an owner listener on the
 * source. recapture and fireChanged must run on the SWT thread, and recapture stores a fresh
 * snapshot before notifying.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class SnapshotSource {
  private final SnapshotProvider source;
  private ChangeListener3 listener;
  private Object snapshot;


  public SnapshotSource(@NotNull SnapshotProvider source) {
    if (source == null) {
      throwNullError(0);
    }

    this.source = source;
    source.addListener2((new OwnerListener(this)));
  }

  public void setChangeListener(@NotNull ChangeListener3 listener) {
    if (listener == null) {
      throwNullError(1);
    }

    // Only one listener may ever be set, so a second call fails this assertion.
    Check.assertTrue(this.listener == null);
    this.listener = listener;
  }

  public synchronized boolean isChanged() {
    // Stays false until recapture has run once, because snapshot starts as null.
    return this.snapshot != null && this.source.isChangedSince(this.snapshot);
  }

  public void recapture() {
    SwtThreads.checkSwtThread();
    this.snapshot = this.source.takeSnapshot();
    this.fireChanged();
  }

  final void fireChanged() {
    SwtThreads.checkSwtThread();
    if (this.listener != null) {
      this.listener.notifyChanged();
    }

  }


  private static void throwNullError(int index) {
    String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
    throw new IllegalArgumentException(message);
  }
}
