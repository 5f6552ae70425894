/*
 * Single-method callback used to report that settings data has been modified.
 */
package nortania;

public interface ChangeListener {

  void setChanged();
}
