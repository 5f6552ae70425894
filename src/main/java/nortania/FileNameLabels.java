/*
 * Supplies the text that the result table's speed search matches against: the last path element of
 * each result entry.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class FileNameLabels extends PatternFunction {

  final FindPanel owner;

  FileNameLabels( FindPanel fp, boolean b ) {
    super( b );
    owner = fp;
  }

  protected String getFileName( @NotNull FileEntry2 entry ) {
    return entry.path.getFileName().toString();
  }

  @Override
  protected String extractText( @NotNull Object item ) {
    // Items reaching the speed search are result-table rows, so the cast to FileEntry2 holds.
    return getFileName( ( FileEntry2 )item );
  }
}
