/*
 * Lists profile items by bare name. Running or applicability checks cast the item to ProfileNode
 * and defer to the base class.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NameFileTable extends SyncMessageModel
{
    NameFileTable(ProfileNode profile)
    {
        super(profile);
    }

    @Override
    protected String formatItem(TreeNode2 item)
    {
        return item.getName();
    }

    /**
     * Items other than ProfileNode fail the cast with ClassCastException.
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
