/*
 * Entry kinds, each parsed by UpdateManifest from a one-letter code in a content line.
 */
package nortania;

public enum EntryType {
  FILE,
  EXECUTABLE,
  ARCHIVE,
  ARCHIVE_FILE,
  ARCHIVE_LINK,
  ARCHIVE_EXECUTABLE;
}
