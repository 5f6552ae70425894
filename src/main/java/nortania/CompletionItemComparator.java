/*
 * Sorts and formats completion items for a list by casting the generic objects it receives to
 * CompletionItem and passing them to item-typed methods that subclasses can override.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class CompletionItemComparator extends TextComparator
{
    final CompletionPopup owner;

    CompletionItemComparator(final CompletionPopup owner, final String search) {
        super( search );
        this.owner = owner;
    }

    public String getLabel( final @NotNull CompletionItem child ) {
        return "";
    }
    public int compareItems(
        final @NotNull CompletionItem leftItem, final @NotNull CompletionItem rightItem, final boolean isLeftSide )
    {
        return 0;
    }

    /**
     * Both overrides cast without checking, so the list must only hold CompletionItem instances or
     * a ClassCastException follows.
     */
    @Override
    public String format( final @NotNull Object child ) {
        return getLabel( (CompletionItem)child );
    }

    @Override
    public int compare(
        final @NotNull Object leftItem, final @NotNull Object rightItem, final boolean isLeftSide )
    {
        return compareItems( (CompletionItem)leftItem, (CompletionItem)rightItem, isLeftSide );
    }
}
