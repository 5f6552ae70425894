/*
 * Table column that shows each ChecksumResult's checksum by asking the owning dialog, so the text
 * follows the algorithm currently chosen there.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ChecksumColumn extends ComparatorTemplate {
  final ChecksumDialog owner;
  ChecksumColumn( ChecksumDialog owner, String title ) {
    super( title );
    this.owner = owner;
  }

  public String getChecksumText( @NotNull ChecksumResult w ) {
    return owner.getChecksum( w );
  }

  @Override
  public String format( @NotNull Object o ) {
    return getChecksumText( (ChecksumResult)o );
  }
}
