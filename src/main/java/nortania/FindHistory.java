/*
 * Remembers find-dialog inputs across searches: file-pattern history, which starts with "*", a
 * second history list filled from the content filter's pattern, and two option flags. Both lists
 * are kept most-recent-first with no duplicates.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

final class FindHistory {

  final List filePatterns;
  final List ignoreDirs = new ArrayList<>();
  boolean caseSensitive;
  boolean wholeWords;

  public FindHistory() {
    filePatterns = new ArrayList<>();
    filePatterns.add( "*" );
  }

  public void addFilePattern( String pattern ) {
    moveToFront( pattern, filePatterns );
  }

  public void loadOptions( ContentFilter filter ) {
    caseSensitive = filter.isNegated();
    wholeWords = filter.isMatchDirectories();
    moveToFront( filter.getPattern(), ignoreDirs );
  }

  /**
   * Removing first then inserting at index 0 moves a repeated entry to the front: ["*", "a"] with
   * "a" becomes ["a", "*"].
   */
  private void moveToFront( String pattern, List history ) {
    history.remove( pattern );
    history.add( 0, pattern );
  }

}
