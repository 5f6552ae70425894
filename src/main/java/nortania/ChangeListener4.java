package nortania;

/** Notified when the state of a setting, selection or model changes. */
public interface ChangeListener4<T> {
  void notifyChanged(T source);
}
