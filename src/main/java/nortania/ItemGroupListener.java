package nortania;

/** Notified when the selected item group of a diff pane changes. */
public interface ItemGroupListener {
  void groupChanged(Object group);
}
