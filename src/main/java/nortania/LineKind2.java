/*
 * Enumerates three line kinds: normal, whitespace and eol.
 */
package nortania;

enum LineKind2 {
  normal,
  whitespace,
  eol;
}
