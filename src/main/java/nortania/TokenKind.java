package nortania;

/**
 * Kind of a text range when comparing files.
 */
public enum TokenKind {
  normal,
  whitespace,
  eol
}
