/*
 * Context action that copies to the clipboard the absolute right-side paths of the context's
 * files, one per line, or of its folder when there are no files.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class PathMessageModel
  extends SyncMessageModel
{
  PathMessageModel(final ProfileNode context)
  {
    super(context);
  }


  @Override
  protected String formatItem(final TreeNode2 item)
  {
    // Only the right path is used, and the left path is never included.
    return com.miratra.io.PathUtils.getAbsolutePathString(item.getRightPath());
  }


  @Override
  protected void execute(@NotNull final Object context)
  {
    super.showMessage((ProfileNode) context);
  }


  @Override
  protected boolean isApplicable(@NotNull final Object context)
  {
    return super.hasContent((ProfileNode) context);
  }
}
