/*
 * Contract for producing FileContents, with a reload flag; reading may end in CancelledException.
 */
package nortania;

public interface ContentsReader {
  FileContents read(boolean reload) throws CancelledException;
}
