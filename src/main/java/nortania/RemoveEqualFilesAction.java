/*
 * Narrows the selections of two tree views by deselecting each same-named pair whose contents
 * match, so only differing or unmatched entries stay selected. Opposite entries are indexed by
 * name, each local entry is looked up there, and matches are compared by size first, then by
 * streamed content.
 */
package nortania;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class RemoveEqualFilesAction extends Action {

  private final ActionContext model;

  public RemoveEqualFilesAction( ActionContext model ) {
    this.model = model;
  }

  @Override
  protected void execute() {
    TreeView treeView = model.getView();
    TreeView oppositeTreeView = model.getTargetView();
    Set selection = new HashSet();
    treeView.collectSelection( selection );
    Set oppositeSelection = new HashSet();
    oppositeTreeView.collectSelection( oppositeSelection );
    // If two opposite entries share a name, the later one put replaces the earlier.
    Map oppositeSelectionMap = new HashMap();
    for( FileEntry entry : ( Set<FileEntry> )oppositeSelection ) {
      oppositeSelectionMap.put( entry.getName(), entry );
    }
    for( Iterator iterator = selection.iterator(); iterator.hasNext(); ) {
      FileEntry entry = ( FileEntry )iterator.next();
      FileEntry otherEntry = ( FileEntry )oppositeSelectionMap.get( entry.getName() );
      if( otherEntry != null && sameContent( entry, otherEntry ) ) {
        oppositeSelection.remove( otherEntry );
        // Removing through the iterator keeps the loop valid while the set shrinks.
        iterator.remove();
      }
    }
    treeView.setSelection( selection );
    oppositeTreeView.setSelection( oppositeSelection );
  }

  private boolean sameContent( FileEntry entry1, FileEntry entry2 ) {
    if( entry1.getSize() != entry2.getSize() ) {
      return false;
    }
    // Directories of equal size count as equal without their children being examined.
    if( entry1.isDirectory() ) {
      return true;
    }
    // Both copiers are closed once the comparison ends, even if it throws.
    try( FileCopier file1 = model.getSource().openEntry( entry1 ); FileCopier file2 = model.getTarget().openEntry( entry2 ) ) {
      return FileComparator3.contentsEqual( file1::openStream, file2::openStream );
    }
  }

}
