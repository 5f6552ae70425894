/*
 * Result-table column for each hit's parent directory: the cell shows it relative to the search
 * root, while format returns the absolute parent path and sorting compares strings.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class PathColumn2 extends TextComparator {

  final FindPanel owner;

  {
    // The PATH style is set in the initializer, so it is in place before the constructor body
    // runs.
    setStyle( ColumnStyle.PATH );
  }

  PathColumn2( FindPanel fp, String s ) {
    super( s );
    owner = fp;
  }

  protected void fillText( @NotNull FileEntry2 item, @NotNull ProcessingContext string ) {
    Path path = item.path.getParent();
    // With root /a, a file /a/b/x.txt gives "b"; a file directly in /a gives an empty string,
    // shown as ".".
    String relativePath = owner.path.relativize( path ).toString();
    string.append( relativePath.isEmpty() ? "." : relativePath );
  }

  public String getParentPath( @NotNull FileEntry2 item ) {
    return item.path.getParent().toString();
  }

  public int compare( @NotNull FileEntry2 f1, @NotNull FileEntry2 f2, boolean descending ) {
    return compareStrings( f1, f2, descending );
  }

  @Override
  protected void fillText( @NotNull Object item, @NotNull ProcessingContext string ) {
    fillText( ( FileEntry2 )item, string );
  }

  @Override
  public String format( @NotNull Object item ) {
    // Unlike the cell text, this returns the absolute parent, not the root-relative one.
    return getParentPath( ( FileEntry2 )item );
  }

  @Override
  public int compare( @NotNull Object item1, @NotNull Object item2, boolean descending ) {
    return compare( ( FileEntry2 )item1, ( FileEntry2 )item2, descending );
  }
}
