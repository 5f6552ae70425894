package nortania;

/** Side of a compare view: left, right or the unified view of both. */
public enum ViewMode {
  left, right, unified
}
