/*
 * Marks a line as plain text or as a meta entry.
 */
package nortania;

public enum LineKind
{
  text,
  meta;
}
