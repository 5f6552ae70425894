/*
 * Table column that shows each ChecksumResult's relative path as stored in its name field, using
 * the default column style.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NameColumn2 extends ComparatorTemplate {
  final ChecksumDialog owner;
  NameColumn2( ChecksumDialog owner, String title ) {
    super( title );
    this.owner = owner;
    setStyle( ColumnStyle.DEFAULT );
  }

  public String getName( @NotNull ChecksumResult w ) {
    return w.name;
  }
  
  @Override
  public String format( @NotNull Object o ) {
    return getName( (ChecksumResult)o );
  }
}
