package nortania;

/**
 * Whether a part of a dialog (see {@link UiComponentType}) is to be added to or removed from it.
 */
public enum ChangeAction {
  add, remove
}
