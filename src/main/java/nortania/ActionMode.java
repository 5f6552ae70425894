package nortania;

/**
 * How the label of an action is translated: not at all, as a plain action or as an action changing something.
 */
public enum ActionMode {
  off, normal, changing
}
