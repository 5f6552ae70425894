/*
 * Lists profile items by the absolute form of their left path. Execute and applicability checks
 * cast items to ProfileNode and hand them to the base class.
 */
package nortania;

import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;

class PathFileTable extends SyncMessageModel
{
    PathFileTable(ProfileNode profile)
    {
        super(profile);
    }

    /**
     * Only the left path is shown, whichever side the item exists on.
     */
    @Override
    protected String formatItem(TreeNode2 item)
    {
        return PathUtils.getAbsolutePathString(item.getLeftPath());
    }

    @Override
    protected void execute(@NotNull Object item)
    {
        super.showMessage((ProfileNode) item);
    }

    @Override
    protected boolean isApplicable(@NotNull Object item)
    {
        return super.hasContent((ProfileNode) item);
    }
}
