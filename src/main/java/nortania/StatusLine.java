/*
 * Shows a one-line summary of the selected files in a LinkTextPanel, and update picks one of four
 * layouts. Odd-indexed segments passed to setSegments become copyable links, so names, sizes,
 * dates, counts and link targets can be copied by clicking.
 */
package nortania;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StatusLine
{
  private final LinkTextPanel view;
  private DateFormat dateFormat;

  public StatusLine( @NotNull Composite parent, @NotNull Runnable onFocusIn )
  {
    view = new LinkTextPanel( parent, onFocusIn );
  }

  public Control getControl()
  {
    return view.getControl();
  }

  public void update( @NotNull Set fileEntries, @Nullable FileEntry current )
  {
    // A single entry from getSingleOrNull takes precedence. Otherwise a non-empty set shows a
    // total, an empty set with a parent current entry shows "..", and anything else clears the
    // line.
    FileEntry file = (FileEntry) CollectionUtils.getSingleOrNull(fileEntries);

    if (file != null)
      showFileStatus(file);
    else if ( fileEntries.size() > 0 )
      showSelectionStatus( fileEntries );
    else if ( current != null && current.isParent() )
      showParentStatus( current );
    else
      clear();
  }

  public void setDateFormat( DateFormat dateFormat )
  {
    this.dateFormat = dateFormat;
  }

  private void showFileStatus( @NotNull FileEntry file )
  {
    showStatus( file, file.getName() );
  }

  private void showSelectionStatus( @NotNull Set candidates )
  {
    long totalSize = 0L;

    for( Iterator I = candidates.iterator(); I.hasNext(); )
    {
      long fileSize = ((FileEntry) I.next()).getSize();
      // Entries with size 0 or below add nothing: sizes 1500, -1 and 2500 give 4,000 bytes in 3
      // selected items with comma grouping.
      if( fileSize > 0L )
        totalSize += fileSize;
    }

    this.view.setSegments( "", String.format( "%,d", Long.valueOf( totalSize ) ), " bytes in ", String.format( "%,d", Integer.valueOf( candidates.size() ) ), " selected items" );
  }

  private void showParentStatus( @NotNull FileEntry parent )
  {
    showStatus( parent, ".." );
  }

  private void showStatus( @NotNull FileEntry entry, @NotNull String displayName )
  {
    long fileSize = Math.max( 0L, entry.getSize() );
    String size = String.format( "%,d", Long.valueOf( fileSize ) );
    // dateFormat must have been set through setDateFormat before a single entry or a parent is
    // shown.
    String date = this.dateFormat.format( new Date( entry.getModifiedTime() ) );
    this.view.setSegments( "", displayName, ", ", size, " bytes, ", date, ", ", entry.getLinkTarget() );
  }

  private void clear()
  {
    this.view.setSegments( "" );
  }
}
