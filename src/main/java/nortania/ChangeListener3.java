/*
 * Callback that SnapshotSource invokes on the SWT thread after a change.
 */
package nortania;

public interface ChangeListener3 {

  void notifyChanged();
}
