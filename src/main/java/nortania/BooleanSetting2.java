/*
 * Boolean setting read from the store under its key at construction. Each real change is written
 * back when a store exists, then every listener is notified in registration order.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BooleanSetting2 {
  private final String key;
  private final PropertyNode store;

  private final List listeners = new ArrayList<>();
  private boolean value;

  public BooleanSetting2(String key, boolean value, PropertyNode store) {
    this.key = key;
    this.store = store;
    // The argument is only the fallback used when the key is unset.
    this.value = store.getBoolean(key, value);
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }

  public boolean getValue() {
    return value;
  }

  public void setValue(boolean value) {
    if (this.value == value) {
      return;
    }

    this.value = value;
    if (store != null)
      store.setBoolean(key, value);
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      ((ChangeListener4)it.next()).notifyChanged(this);
    }
  }

  public void addListener(ChangeListener4 listener) {
    listeners.add(listener);
  }
}
