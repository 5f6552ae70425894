/*
 * Levels of diff detail that an EditablePane reports through getGranularity.
 */
package nortania;

public enum DiffGranularity {
  NONE,
  BLOCKS,
  CHARACTERS
}
