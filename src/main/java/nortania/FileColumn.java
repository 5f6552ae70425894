/*
 * Table column labelled "File" that shows each SyncItem's file as the string form of its path,
 * read through the item's FileNode.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class FileColumn
  extends ComparatorTemplate
{
  public FileColumn()
  {
    super("File");
  }


  public String getFileName(@NotNull final SyncItem item)
  {
    final FileNode info = item.getItem();
    final FsPath fileKey = info.getFilePath();
    return PathUtils.getPathString(fileKey);
  }


  @Override
  public String format(@NotNull final Object item)
  {
    return getFileName((SyncItem) item);
  }
}
