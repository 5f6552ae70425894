/*
 * Result-table column showing each file's size in bytes as a locale-formatted integer and sorting
 * numerically.
 */
package nortania;

import java.text.NumberFormat;

import org.jetbrains.annotations.NotNull;

class SizeColumn2 extends LongComparator {

  /**
   * Integer format with the default locale's grouping, so 1048576 might display as "1,048,576".
   */
  private final NumberFormat sizeFormat = NumberFormat.getIntegerInstance();

  final FindPanel owner;

  SizeColumn2( FindPanel fp, String s ) {
    super( s );
    owner = fp;
  }

  protected long getSize( FileEntry2 item ) {
    return item.size;
  }

  public String formatSize( @NotNull FileEntry2 item ) {
    return sizeFormat.format( getSize( item ) );
  }

  public int compare( @NotNull FileEntry2 f1, @NotNull FileEntry2 f2, boolean descending ) {
    // The negation reverses the base order, so between 300 and 5000 bytes the larger file sorts
    // first where LongComparator would put it second.
    return -super.compare( f1, f2, descending );
  }

  @Override
  public int compare( @NotNull Object item1, @NotNull Object item2, boolean descending ) {
    return compare( ( FileEntry2 )item1, ( FileEntry2 )item2, descending );
  }

  @Override
  public String format( @NotNull Object item ) {
    return formatSize( ( FileEntry2 ) item );
  }

  @Override
  protected long toLong( Object item ) {
    // Sorting uses the stored byte count, not the formatted text.
    return getSize( ( FileEntry2 )item );
  }
}
