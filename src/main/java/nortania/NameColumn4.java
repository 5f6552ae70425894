/*
 * Result-table column that shows the file name and paints it with the folder-view renderer
 * supplied by the panel's redraw hub.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NameColumn4 extends ComparatorTemplate {

  final FindPanel owner;

  NameColumn4( FindPanel fp, String s ) {
    super( s );
    owner = fp;
  }

  public Painter getPainter( @NotNull FileEntry2 item ) {
    String name = getNameText( item );
    // Anything that is not a regular file, not just directories, is passed to the renderer as a
    // directory.
    boolean isDirectory = !item.regularFile;
    return owner.taskRunner.getFolderView( name, false, isDirectory );
  }

  public String getNameText( @NotNull FileEntry2 item ) {
    return item.path.getFileName().toString();
  }

  @Override
  public String format( @NotNull Object item ) {
    // Sorting text and displayed text both come from the last path element.
    return getNameText( ( FileEntry2 ) item );
  }

  @Override
  public Painter setValue( @NotNull Object item ) {
    return getPainter( ( FileEntry2 )item );
  }
}
