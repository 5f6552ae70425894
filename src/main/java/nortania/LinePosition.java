/*
 * Gives a position relative to a line; DiffEditor looks up markers with at.
 */
package nortania;

public enum LinePosition
{
  before,
  at,
  after
}
