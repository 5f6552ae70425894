/*
 * Result-table column showing each file's last-modified time through the panel's date format and
 * sorting by the raw milliseconds.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

class ModifiedColumn extends LongComparator {

  final FindPanel owner;

  ModifiedColumn( FindPanel fp, String s ) {
    super( s );
    owner = fp;
  }

  protected long getModified( FileEntry2 item ) {
    return item.lastModified;
  }

  public String formatModified( @NotNull FileEntry2 item ) {
    // Milliseconds are wrapped in a Date so the shared DateFormat can render them.
    return owner.dateFormat.format( new Date( item.lastModified ) );
  }

  public int compare( @NotNull FileEntry2 f1, @NotNull FileEntry2 f2, boolean descending ) {
    // Negating the base comparison reverses the order LongComparator would give; for example,
    // between 1000 and 2000 ms the later time sorts first where the base would put it second.
    return -super.compare( f1, f2, descending );
  }

  @Override
  public int compare( @NotNull Object item1, @NotNull Object item2, boolean descending ) {
    return compare( ( FileEntry2 )item1, ( FileEntry2 )item2, descending );
  }

  @Override
  public String format( @NotNull Object item ) {
    return formatModified( ( FileEntry2 ) item );
  }

  @Override
  protected long toLong( Object item ) {
    return getModified( ( FileEntry2 )item );
  }
}
