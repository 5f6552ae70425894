/*
 * Renders completion items as list rows by casting the generic objects it receives to
 * CompletionItem and passing them to item-typed methods. Filling a row asks the item to apply
 * itself together with the row index this renderer was built with.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ListItemAdapter extends AbstractStringRenderer {
    final boolean enabled;
    final int index;
    final CompletionProvider owner;

    ListItemAdapter(
        CompletionProvider owner, final String search, final boolean enabled, final int index )
    {
        super( search );
        this.owner = owner;
        this.enabled = enabled;
        this.index = index;
    }

    protected String getLabel( final @NotNull CompletionItem item ) {
        return "";
    }

    @Override
    public boolean getLanguageId() {
        // Returns the enabled flag given to the constructor.
        return enabled;
    }

    protected void applyToItem(
        final @NotNull CompletionItem item, final @NotNull ProcessingContext context )
    {
        // The item receives this renderer's fixed index along with the context, so one renderer
        // instance serves one position.
        item.applyTo( index, context );
    }

    @Override
    protected void fillText( final @NotNull Object item, final @NotNull ProcessingContext context ) {
        applyToItem( (CompletionItem)item, context );
    }

    @Override
    protected String getLabel( final @NotNull Object item ) {
        return getLabel( (CompletionItem)item );
    }
}
