package nortania;

/** Text style of a table column: normal, secondary (dimmed) or path (dimmed, shortened in the middle when too wide). */
public enum ColumnStyle {
  DEFAULT,
  SECONDARY,
  PATH
}
