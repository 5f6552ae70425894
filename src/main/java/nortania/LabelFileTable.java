/*
 * Lists profile items by their relative path. Running an item and checking whether it applies both
 * cast it to ProfileNode and pass it to the base class.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class LabelFileTable extends SyncMessageModel
{
    LabelFileTable(ProfileNode profile)
    {
        super(profile);
    }

    @Override
    protected String formatItem(TreeNode2 item)
    {
        return item.getRelPath().getRelativePath();
    }

    /**
     * Any item that is not a ProfileNode throws ClassCastException here.
     */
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
