/*
 * Context-menu action that copies the selected rows' checksums to the clipboard, using the
 * formatter (the dialog's apply) to pick the chosen algorithm's text.
 */
package nortania;

import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

final class CopyChecksumsAction extends SelectionFilterAction {

  private final Function formatter;

  CopyChecksumsAction( String label, Function formatter, @NotNull ViewSelection selection ) {
    super( selection );
    this.formatter = formatter;
    setText( label );
    init();
  }

  @Override
  protected boolean isApplicable( @NotNull ViewSelection selection ) {
    return super.isApplicable( selection ) && selection.hasItems();
  }
  
  @Override
  protected void execute( @NotNull Object selection ) {
    copyChecksums( (ViewSelection)selection );
  }

  protected void copyChecksums( @NotNull ViewSelection selection ) {
    List items = selection.getUnmodifiableItems();
    if( items.isEmpty() ) {
      return;
    }
    StringBuilder builder = new StringBuilder();
    // A single row copies only the bare checksum. Several rows become one line each, with the name
    // padded to the widest name plus two spaces; with names "a.txt" and "long.bin", both checksums
    // start after ten characters.
    if( items.size() == 1 ) {
      builder.append( (String)formatter.apply( CollectionUtils.first( items ) ) );
    } else {
      // The list is known to be non-empty here, so max() always has a value.
      int width = ((List<ChecksumResult>)items).stream().mapToInt( result -> result.name.length() ).max().getAsInt();
      for( ChecksumResult item : (List<ChecksumResult>)items ) {
        builder.append( item.name );
        TextUtil.appendRepeated( ' ', width - item.name.length(), builder );
        builder.append( "  " );
        builder.append( (String)formatter.apply( item ) );
        builder.append( '\n' );
      }
    }
    SwtThreads.copyToClipboard( builder.toString() );
  }
  
}
