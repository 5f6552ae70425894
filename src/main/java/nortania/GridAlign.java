package nortania;

/** Alignment of a control inside its grid cell. */
public enum GridAlign {
  BEGIN, CENTER, END, FILL
}
