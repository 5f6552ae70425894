/*
 * Callbacks for a setting's value change and its dirty-state change.
 */
package nortania;

public interface SettingListener {

  void onValueChanged();
  void onDirtyChanged();
}
